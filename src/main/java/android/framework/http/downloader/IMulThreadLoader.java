/*
 * Loader contract that adds per-thread position updates and count appending.
 */
package android.framework.http.downloader;

public interface IMulThreadLoader extends IFileLoader {
	void update(int pos, int threadId);
	
	void append(int num);
}

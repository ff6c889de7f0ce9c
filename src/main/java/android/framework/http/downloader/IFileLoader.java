package android.framework.http.downloader;

import android.framework.http.IHttpRespond;

/**
 * 文件下载接口
 *
 */
public interface IFileLoader {
	/**
	 * 下载文件到本地
	 * @return 错误代码
	 */
	int download();
	
	/**
	 * 下载文件到本地
	 * @param respond 下载数据操作封装
	 * @return 错误代码
	 */
	int download(IHttpRespond respond);
}

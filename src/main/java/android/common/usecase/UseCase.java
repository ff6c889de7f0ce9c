/*
 * A runnable unit of work that listeners of type T subscribe to.
 */
package android.common.usecase;

/**
 * UseCaseインターフェース
 */
public interface UseCase<T> extends Runnable {

	void addListener(T listener);

	void removeListener(T listener);
}

/*
 * Uncaught-exception handler that also handles business and connection exceptions, main-thread
 * failures and the logging of handled exceptions.
 */
package android.common.exception;

/**
 * 例外ハンドラー
 */
public interface ExceptionHandler extends Thread.UncaughtExceptionHandler {

	void handleException(Thread thread, BusinessException e);

	void handleException(Thread thread, ConnectionException e);

	void handleMainThreadException(Thread thread, Throwable e);

	void logHandledException(String message, Throwable e);
}

/*
 * Extends the thread uncaught-exception handler with overloads for business and connection
 * exceptions, a main-thread hook, and logging for exceptions already handled.
 */
package com.google.androidlib.exception;

public interface ExceptionHandler extends Thread.UncaughtExceptionHandler {

    public void handleException(Thread thread, BusinessException exception);

    public void handleException(Thread thread, ConnectionException exception);

    public void handleMainThreadException(Thread thread, Throwable exception);

    public void logHandledException(String message, Throwable exception);
}

/*
 * Signals a network connection failure, created empty, from a message or from a cause, each handed
 * to AbstractException; it also carries the NETWORK_ERROR broadcast action string.
 */
package com.google.androidlib.exception;

/**
 * 网络连接异常
 * 
 */
public class ConnectionException extends AbstractException {
	private static final long serialVersionUID = 1L;
	
	/** 网络错误广播Action */
	public static final String NETWORK_ERROR = "android.intent.action.NETWORK_ERROR";
	
	public ConnectionException() {
	}
	
	public ConnectionException(String exceptionMessage) {
		super(exceptionMessage);
	}

	public ConnectionException(Throwable cause) {
		super(cause);
	}
}

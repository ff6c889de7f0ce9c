/*
 * Unchecked base for the app's exceptions, so methods need not declare them.
 */
package android.common.exception;

/**
 * アプリ例外の基盤クラス
 */
public abstract class AbstractException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AbstractException() {
	}

	public AbstractException(String message) {
		super(message);
	}

	public AbstractException(Throwable cause) {
		super(cause);
	}
}

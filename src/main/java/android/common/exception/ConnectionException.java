/*
 * Marks a connection failure; DefaultUseCase throws it when no network is present, and
 * NETWORK_ERROR holds an intent-action-style string.
 */
package android.common.exception;

/**
 * 接続エラー時の例外を表す
 */
public class ConnectionException extends AbstractException {

	private static final long serialVersionUID = 1L;

	public static final String NETWORK_ERROR = "android.intent.action.NETWORK_ERROR";

	public ConnectionException() {
	}

	public ConnectionException(Throwable throwable) {
		super(throwable);
	}

	public ConnectionException(String errorMessage) {
		super(errorMessage);
	}
}

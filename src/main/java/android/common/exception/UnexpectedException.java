/*
 * Wraps an unplanned failure as an AbstractException, keeping the original as its cause.
 */
package android.common.exception;

/**
 * 想定外のエラー時の例外
 */
public class UnexpectedException extends AbstractException {

	private static final long serialVersionUID = 1L;

	public UnexpectedException(Throwable cause) {
		super(cause);
	}
}

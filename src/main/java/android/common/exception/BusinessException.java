package android.common.exception;

/**
 * 業務エラー時の例外: an error code whose message resource is shown with the parameters.
 */
public class BusinessException extends AbstractException {

	private static final long serialVersionUID = 1L;

	private final ErrorCode errorCode;
	private final Object[] errorCodeParameters;

	public BusinessException(ErrorCode errorCode, Object... errorCodeParameters) {
		super(String.valueOf(errorCode));
		this.errorCode = errorCode;
		this.errorCodeParameters = errorCodeParameters;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public Object[] getErrorCodeParameters() {
		return errorCodeParameters;
	}
}

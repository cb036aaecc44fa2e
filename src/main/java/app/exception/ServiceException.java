package app.exception;

/**
 * A failed call to the app's server, or a request or response that could not be converted. The
 * code is one of the ERROR_CODE_* strings of the caller.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public ServiceException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}

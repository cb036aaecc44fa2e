/*
 * Carries the server's error code and message, both set after construction. The parent gets nulls,
 * so getMessage returns only what setMessage stored.
 */
package exception;

import app.exception.ServiceException;

/**
 * The server answered with an error code other than 0.
 */
public class ApiException extends ServiceException {

	private static final long serialVersionUID = 1L;

	private int code;
	private String message;

	public ApiException() {
		super(null, null);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

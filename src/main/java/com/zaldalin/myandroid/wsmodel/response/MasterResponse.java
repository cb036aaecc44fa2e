package com.zaldalin.myandroid.wsmodel.response;

/**
 * Base of the JSON responses; every response carries the server's error block.
 */
public class MasterResponse {
	private ErrorInfo error;

	public ErrorInfo getError() {
		return error;
	}

	public void setError(ErrorInfo error) {
		this.error = error;
	}
}

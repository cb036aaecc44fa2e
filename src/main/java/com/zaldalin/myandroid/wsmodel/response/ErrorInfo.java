/*
 * Holds the code and message of the server's error block. The int code defaults to 0, which reads
 * as success.
 */
package com.zaldalin.myandroid.wsmodel.response;

/**
 * The server's error block: code 0 is success.
 */
public class ErrorInfo {
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

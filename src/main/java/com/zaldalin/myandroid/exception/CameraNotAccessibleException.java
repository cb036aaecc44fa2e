package com.zaldalin.myandroid.exception;

/*
 * Signals that the app cannot access the camera.
 */
public class CameraNotAccessibleException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public CameraNotAccessibleException() {
	}

	/**
	 * Keeps the underlying failure as the cause, so its stack trace travels with it.
	 */
	public CameraNotAccessibleException(Exception e) {
		super(e);
	}

}

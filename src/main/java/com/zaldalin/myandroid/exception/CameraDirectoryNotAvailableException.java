package com.zaldalin.myandroid.exception;

/*
 * Signals that the camera directory is not available.
 */
public class CameraDirectoryNotAvailableException extends CameraNotAccessibleException {


	/**
	 * Fixed serialization version id; this exception carries no state of its own.
	 */
	private static final long serialVersionUID = 1L;

}

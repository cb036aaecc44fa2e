package com.zaldalin.myandroid.exception;

import app.exception.CameraException;

/*
 * Signals that the camera directory is not available.
 */
public class CameraDirectoryNotAvailableException extends CameraException {


	/**
	 * Fixed serialization version id; this exception carries no state of its own.
	 */
	private static final long serialVersionUID = 1L;

}

package app.exception;

/*
 * Signals that the app cannot access the camera.
 */
public class CameraException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public CameraException() {
	}

	/**
	 * Keeps the underlying failure as the cause, so its stack trace travels with it.
	 */
	public CameraException(Exception e) {
		super(e);
	}

}

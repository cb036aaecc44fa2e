/*
 * Holds, for one camera, a pixel value, a count of remaining photos and an optional override pixel
 * value with its flag.
 */
package com.zaldalin.myandroid.model;

public class PhotoRemaining
{
	// ---------- Private Members ----------
	private float cameraPixels 				= 0.0f; 
	/**
	 * Starts at -1, a value no real count of zero or more can take, until a count is set.
	 */
	private int countPhotoRemaining 		= -1;
	
	/**
	 * The flag and overridenCameraPixels are stored independently of cameraPixels; nothing here
	 * swaps one value for the other when the flag is set.
	 */
	private boolean overrideDeviceCameraResolution	= false;
	private float overridenCameraPixels				= 0.0f;
	
	// ---------- Getter Methods ----------
	public boolean isOverrideDeviceCameraResolution() {
		return overrideDeviceCameraResolution;
	}

	public float getCameraPixels() {
		return cameraPixels;
	}


	public int getCountPhotoRemaining() {
		return countPhotoRemaining;
	}
	
	public float getOverridenCameraPixels() {
		return overridenCameraPixels;
	}

	// ---------- Setters Methods ----------
	public void setCameraPixels(float cameraPixels) {
		this.cameraPixels = cameraPixels;
	}

	public void setCountPhotoRemaining(int countPhotoRemaining) {
		this.countPhotoRemaining = countPhotoRemaining;
	}

	public void setOverrideDeviceCameraResolution(boolean overrideDeviceCameraResolution) {
		this.overrideDeviceCameraResolution = overrideDeviceCameraResolution;
	}

	public void setOverridenCameraPixels(float overridenCameraPixels) 
	{
		this.overridenCameraPixels = overridenCameraPixels;
	}

}

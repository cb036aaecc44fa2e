/*
 * Pairs one PhotoRemaining for the front camera with one for the back camera. Both start null, so
 * callers must check each getter's result, and the setters store the given objects as they are.
 */
package com.zaldalin.myandroid.model;

public class PhotoRemainingContainer 
{
	// ---------- Private Members ----------
	private PhotoRemaining frontCameraPhotoRemaining = null;
	private PhotoRemaining backCameraPhotoRemaining = null;
	
	
	// ---------- Getter Methods ----------
	public PhotoRemaining getBackCameraPhotoRemaining() {
		return backCameraPhotoRemaining;
	}
	public PhotoRemaining getFrontCameraPhotoRemaining() 
	{
		return frontCameraPhotoRemaining;
	}
	
	// ---------- Setters Methods ----------
	public void setBackCameraPhotoRemaining(
			PhotoRemaining backCameraPhotoRemaining) {
		this.backCameraPhotoRemaining = backCameraPhotoRemaining;
	}
	public void setFrontCameraPhotoRemaining(
			PhotoRemaining frontCameraPhotoRemaining) {
		this.frontCameraPhotoRemaining = frontCameraPhotoRemaining;
	}
	

}

/*
 * Pairs the front and back CameraDetail objects with separate front and back status ints, both 2
 * by default. areBothCamerasUsable relies only on each detail's isUsable and never reads the two
 * status ints here.
 */
package com.zaldalin.myandroid.model;

public class DeviceCameras {
	// ---------- Private Members ----------
	private CameraDetail	frontCameraDetail	=	null;
	private CameraDetail	backCameraDetail	=	null;
	
	private int	frontCameraStatus			=	2;
	private int	backCameraStatus			=	2;
	
	public boolean areBothCamerasUsable()
	{
		// A null detail counts as unusable, and && short-circuits, so isUsable is never called on
		// null; both cameras must pass for true.
		if ((frontCameraDetail != null && frontCameraDetail.isUsable()) &&
			(backCameraDetail  != null && backCameraDetail.isUsable()))
		{
			return true;
		}
		
		return false;
	}
	
	
	@Override
	public String toString()
	{
		StringBuilder deviceCamDetails = new StringBuilder();
		// String concatenation prints a null detail as the text null, so toString works before
		// either camera is set.
		String temp = "########## DeviceCameras Begin ########## \n" + frontCameraDetail + "\n";
		deviceCamDetails.append(temp);
		
		temp = backCameraDetail  + "\n";
		deviceCamDetails.append(temp);
		
		temp = "########## DeviceCameras End ########## \n";
		
		deviceCamDetails.append(temp);
		
		return deviceCamDetails.toString();
	}
	
	// ---------- Getter Methods ----------
	public CameraDetail getBackCameraDetail() {
		return backCameraDetail;
	}
	public int getBackCameraStatus() {
		return backCameraStatus;
	}
	public CameraDetail getFrontCameraDetail() {
		return frontCameraDetail;
	}
	public int getFrontCameraStatus() {
		return frontCameraStatus;
	}
	
	// ---------- Setters Methods ----------
	public void setBackCameraDetail(CameraDetail backCameraDetail) {
		this.backCameraDetail = backCameraDetail;
	}
	public void setBackCameraStatus(int backCameraStatus) {
		this.backCameraStatus = backCameraStatus;
	}
	public void setFrontCameraDetail(CameraDetail frontCameraDetail) {
		this.frontCameraDetail = frontCameraDetail;
	}
	public void setFrontCameraStatus(int frontCameraStatus) {
		this.frontCameraStatus = frontCameraStatus;
	}
}

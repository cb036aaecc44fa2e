/*
 * Serializable holder for a device's model, manufacturer name and Android API version.
 */
package com.zaldalin.myandroid.model;

import java.io.Serializable;

public class DeviceInfo extends BaseModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	// ---------- Private Members ----------
	private String deviceModel                = null;
	private String deviceManufacturerName     = null;
	
	/**
	 * Package-private, unlike the two string fields, and 0 until set.
	 */
	int androidApiVersion                     = 0;
	
	// ---------- Getter Methods ----------
	public String getDeviceManufacturerName() 
	{
		// Replaces a null name with the empty string in the field itself, then returns a trimmed
		// copy. The stored value stays untrimmed, so " X " is kept but returned as "X".
		deviceManufacturerName = (deviceManufacturerName == null)?"":deviceManufacturerName;
		
		return deviceManufacturerName.trim();
	}

	public String getDeviceModel() 
	{
		// Same null-to-empty replacement and trim as the manufacturer getter.
		deviceModel = (deviceModel == null)?"":deviceModel;
		return deviceModel.trim();
	}


	public int getAndroidApiVersion() 
	{
		return androidApiVersion;
	}

	
	// ---------- Setters Methods ----------
	

	public void setAndroidApiVersion(int androidApiVersion) 
	{
		this.androidApiVersion = androidApiVersion;
	}

	public void setDeviceManufacturerName(String deviceManufacturerName) {
		this.deviceManufacturerName = deviceManufacturerName;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	
}

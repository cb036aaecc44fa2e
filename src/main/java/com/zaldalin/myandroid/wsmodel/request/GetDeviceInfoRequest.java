/*
 * Request naming the device by API level, model and manufacturer. SaveDeviceInfoRequest extends it
 * with the chosen option code, so both requests carry the same three device fields.
 */
package com.zaldalin.myandroid.wsmodel.request;

public class GetDeviceInfoRequest extends MasterRequest {
	private int androidApiVersion;
	private String deviceModel;
	private String deviceManufacturerName;

	public int getAndroidApiVersion() {
		return androidApiVersion;
	}

	public void setAndroidApiVersion(int androidApiVersion) {
		this.androidApiVersion = androidApiVersion;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceManufacturerName() {
		return deviceManufacturerName;
	}

	public void setDeviceManufacturerName(String deviceManufacturerName) {
		this.deviceManufacturerName = deviceManufacturerName;
	}
}

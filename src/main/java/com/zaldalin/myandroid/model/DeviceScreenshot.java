package com.zaldalin.myandroid.model;

import java.io.Serializable;

/**
 * The device and the screenshot option chosen on it; sent to DeviceInfoIntentService as an extra.
 */
public class DeviceScreenshot extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private DeviceInfo deviceInfo;
	private Screenshot screenshot;

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public Screenshot getScreenshot() {
		return screenshot;
	}

	public void setScreenshot(Screenshot screenshot) {
		this.screenshot = screenshot;
	}
}

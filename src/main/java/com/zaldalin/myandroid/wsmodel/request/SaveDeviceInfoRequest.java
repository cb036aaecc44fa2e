/*
 * The device fields of GetDeviceInfoRequest, plus the code of the screenshot option to store for
 * this device.
 */
package com.zaldalin.myandroid.wsmodel.request;

public class SaveDeviceInfoRequest extends GetDeviceInfoRequest {
	private String screenshotOptionCode;

	public String getScreenshotOptionCode() {
		return screenshotOptionCode;
	}

	public void setScreenshotOptionCode(String screenshotOptionCode) {
		this.screenshotOptionCode = screenshotOptionCode;
	}
}

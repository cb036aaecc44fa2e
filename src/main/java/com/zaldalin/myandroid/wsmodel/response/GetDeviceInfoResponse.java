/*
 * The server's answer about this device: the screenshot option code stored for it, and a flag
 * telling whether that option has been verified, which is false by default.
 */
package com.zaldalin.myandroid.wsmodel.response;

public class GetDeviceInfoResponse extends MasterResponse {
	private String screenshotOptionCode;
	private boolean screenshotVerified;

	public String getScreenshotOptionCode() {
		return screenshotOptionCode;
	}

	public void setScreenshotOptionCode(String screenshotOptionCode) {
		this.screenshotOptionCode = screenshotOptionCode;
	}

	public boolean isScreenshotVerified() {
		return screenshotVerified;
	}

	public void setScreenshotVerified(boolean screenshotVerified) {
		this.screenshotVerified = screenshotVerified;
	}
}

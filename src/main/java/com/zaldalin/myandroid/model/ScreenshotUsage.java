/*
 * Links a Screenshot with a usage counter and a verified flag. The screenshot starts null and the
 * counter starts at -1 until set.
 */
package com.zaldalin.myandroid.model;

public class ScreenshotUsage extends BaseModel{

	
	// ---------- Private Members ----------
	private Screenshot screenshot = null;
	private int usageCounter  = -1;
	private boolean isScreenshotVerified = false;
	
	
	// ---------- Getter Methods ----------
	public Screenshot getScreenshot() {
		return screenshot;
	}

	public int getUsageCounter() {
		return usageCounter;
	}
	
	
	// ---------- Setter Methods ----------
	public void setScreenshot(Screenshot screenshot) {
		this.screenshot = screenshot;
	}

	public void setUsageCounter(int usageCounter) {
		this.usageCounter = usageCounter;
	}
	
	
	public void setScreenshotVerified(boolean isScreenshotVerified) {
		this.isScreenshotVerified = isScreenshotVerified;
	}
	
}

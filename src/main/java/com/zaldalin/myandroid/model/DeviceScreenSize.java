/*
 * Plain holder of the display's width and height in pixels, filled through its setters. Both stay
 * 0 until they are set.
 */
package com.zaldalin.myandroid.model;

/**
 * The display's real size in pixels.
 */
public class DeviceScreenSize {
	private int screenWidthInPixels;
	private int screenHeightInPixels;

	public int getScreenWidthInPixels() {
		return screenWidthInPixels;
	}

	public void setScreenWidthInPixels(int screenWidthInPixels) {
		this.screenWidthInPixels = screenWidthInPixels;
	}

	public int getScreenHeightInPixels() {
		return screenHeightInPixels;
	}

	public void setScreenHeightInPixels(int screenHeightInPixels) {
		this.screenHeightInPixels = screenHeightInPixels;
	}
}

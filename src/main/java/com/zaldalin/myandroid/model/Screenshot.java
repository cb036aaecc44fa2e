/*
 * Serializable holder for one screenshot option code string, which starts empty rather than null.
 */
package com.zaldalin.myandroid.model;

import java.io.Serializable;

public class Screenshot extends BaseModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String screenshotOptionCode = "";

	public String getScreenshotOptionCode() {
		return screenshotOptionCode;
	}

	public void setScreenshotOptionCode(String screenshotOptionCode) {
		this.screenshotOptionCode = screenshotOptionCode;
	}	

}

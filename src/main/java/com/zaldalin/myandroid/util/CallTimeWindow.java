package com.zaldalin.myandroid.util;

/**
 * This enumeration represents the different time windows of the calls during 
 * which all the calls falls 
 */
public enum CallTimeWindow {
	
	/**
	 * getCode returns these fixed ints, independent of declaration order.
	 */
	TODAY(1),
	YESTERDAY(2),
	LAST_WEEK(3);

	private final int code;
	
	private CallTimeWindow(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}

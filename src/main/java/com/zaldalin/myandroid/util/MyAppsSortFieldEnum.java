package com.zaldalin.myandroid.util;

/**
 * Each constant carries a fixed code starting at 1; reordering constants leaves getCode unchanged.
 */
public enum MyAppsSortFieldEnum {
	APPLICATION_NAME(1),
	INSTALLATION_DATE(2);
	
	private final int code;
	private MyAppsSortFieldEnum(int value) {
		code=value;
	}
	public int getCode() {
		return code;
	}
}

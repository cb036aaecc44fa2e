package com.zaldalin.myandroid.util;

/**
 * This enumeration represents the different types of call by the person 
 * either it is known(saved in contact) or unknown(first call)
 */
public enum CallContactType {
	
	/**
	 * getCode returns these fixed ints, independent of declaration order.
	 */
	KNOWN_CALL(1),
	UNKNOWN_CALL(2);

	private final int code;
	
	private CallContactType(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}

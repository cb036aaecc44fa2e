/*
 * Four sort keys, each mapped to a fixed integer code from 1 to 4.
 */
package app.util;

public enum SortField {
	APPLICATION_NAME(1),
	INSTALLATION_DATE(2),
	RECENTLY_USED(3),
	LESS_USED(4);
	
	private final int code;
	private SortField(int value) {
		code=value;
	}
	public int getCode() {
		return code;
	}
}

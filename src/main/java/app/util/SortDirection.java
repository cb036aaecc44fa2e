/*
 * Two sort directions, each carrying a fixed integer code that getCode returns.
 */
package app.util;

public enum SortDirection {
	ASCENDING(1),
	DESCENDING(2);
	
	private final int code;
	private SortDirection(int value) {
		code=value;
	}
	public int getCode() {
		return code;
	}
}

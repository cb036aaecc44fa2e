// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
// One point: x is the entry's position, y its value.
package com.github.mikephil.charting.data;

public class Entry {
	private final float x;
	private final float y;

	public Entry(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}

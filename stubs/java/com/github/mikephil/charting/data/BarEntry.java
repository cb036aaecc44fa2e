// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
	public BarEntry(float x, float y) {
		super(x, y);
	}
}

// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
	public PieEntry(float value) {
		super(0, value);
	}
}

// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
	private float barWidth = 0.85f;

	public BarData(List<BarDataSet> dataSets) {
		super(dataSets);
	}

	/** The share of each bar's slot that the bar fills. */
	public void setBarWidth(float width) {
		barWidth = width;
	}

	public float getBarWidth() {
		return barWidth;
	}
}

// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
// The data sets a chart draws.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {
	private final List<T> dataSets;
	private float valueTextSize = 10f;

	protected ChartData(List<T> dataSets) {
		this.dataSets = new ArrayList<>(dataSets);
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	public T getDataSetByIndex(int index) {
		return dataSets.get(index);
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	/** Entries are read when the chart draws, so there is nothing to recompute. */
	public void notifyDataChanged() {
	}
}

// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
	public BarDataSet(List<BarEntry> values, String label) {
		super(values, label);
	}
}

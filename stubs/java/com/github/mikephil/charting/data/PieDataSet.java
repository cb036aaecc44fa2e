// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
	public PieDataSet(List<PieEntry> values, String label) {
		super(values, label);
	}
}

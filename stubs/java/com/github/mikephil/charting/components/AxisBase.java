// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
	private IAxisValueFormatter valueFormatter;
	private boolean drawGridLines = true;
	private boolean drawLabels = true;
	private float granularity = 1f;
	private float axisMinimum;

	public void setValueFormatter(IAxisValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public IAxisValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	/**
	 * Unlike the library, which draws with these settings, nothing in this stub reads them.
	 */
	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public void setDrawLabels(boolean enabled) {
		drawLabels = enabled;
	}

	public void setGranularity(float granularity) {
		this.granularity = granularity;
	}

	public void setAxisMinimum(float minimum) {
		axisMinimum = minimum;
	}
}

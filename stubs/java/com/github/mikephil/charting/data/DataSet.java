// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
// The entries of one series, its label and colours, and how its values are shown.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
	private List<T> values;
	private final String label;
	private final List<Integer> colors = new ArrayList<>();
	private IValueFormatter valueFormatter;
	private boolean drawValues = true;
	private boolean drawIcons = true;

	protected DataSet(List<T> values, String label) {
		this.values = values;
		this.label = label;
		colors.add(0xFF8CEAFF);
	}

	public List<T> getValues() {
		return values;
	}

	public void setValues(List<T> values) {
		this.values = values;
	}

	public int getEntryCount() {
		return values.size();
	}

	public String getLabel() {
		return label;
	}

	public void setColors(int... colors) {
		this.colors.clear();
		for (int color : colors) {
			this.colors.add(color);
		}
	}

	public void setColors(List<Integer> colors) {
		this.colors.clear();
		this.colors.addAll(colors);
	}

	/** Colours repeat when there are fewer than entries. */
	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public void setValueFormatter(IValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public IValueFormatter getValueFormatter() {
		return drawValues ? valueFormatter : null;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public void setDrawIcons(boolean enabled) {
		drawIcons = enabled;
	}
}

// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
// A chart view keeps the data it is given and draws it on the next frame.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
	private final Description description = new Description();
	protected T data;

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(T data) {
		this.data = data;
		invalidate();
	}

	public T getData() {
		return data;
	}

	public Description getDescription() {
		return description;
	}

	/** This stand-in highlights nothing, so there is nothing to clear. */
	public void highlightValues(Object[] highlights) {
	}

	public void notifyDataSetChanged() {
		invalidate();
	}
}

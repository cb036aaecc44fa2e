// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
// Draws one bar per entry of the first data set, scaled to the largest value, with the x-axis
// labels under the bars and the value labels above them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean drawValueAboveBar = true;

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setDrawValueAboveBar(boolean enabled) {
		drawValueAboveBar = enabled;
	}

	/** Shadows, grid background, pinch zoom and the label limit have no effect here. */
	public void setDrawBarShadow(boolean enabled) {
	}

	public void setDrawGridBackground(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public void setMaxVisibleValueCount(int count) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.getDataSetCount() == 0) {
			return;
		}
		BarDataSet set = (BarDataSet) data.getDataSetByIndex(0);
		int count = set.getEntryCount();
		float max = 0;
		for (BarEntry entry : set.getValues()) {
			max = Math.max(max, entry.getY());
		}
		float textSize = getResources().getDisplayMetrics().scaledDensity * data.getValueTextSize();
		float slot = getWidth() / (float) Math.max(1, count);
		float bottom = getHeight() - textSize * 1.5f;
		float top = textSize * 1.5f;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < count; i++) {
			BarEntry entry = set.getValues().get(i);
			float centre = slot * i + slot / 2;
			float height = max > 0 ? (bottom - top) * entry.getY() / max : 0;
			paint.setColor(set.getColor(i));
			canvas.drawRect(centre - slot * data.getBarWidth() / 2, bottom - height, centre + slot * data.getBarWidth() / 2, bottom, paint);
			paint.setColor(Color.DKGRAY);
			if (xAxis.getValueFormatter() != null) {
				canvas.drawText(xAxis.getValueFormatter().getFormattedValue(entry.getX(), xAxis), centre, getHeight() - textSize / 3, paint);
			}
			if (drawValueAboveBar && set.getValueFormatter() != null) {
				canvas.drawText(set.getValueFormatter().getFormattedValue(entry.getY(), entry, 0, null), centre, bottom - height - textSize / 3, paint);
			}
		}
	}
}

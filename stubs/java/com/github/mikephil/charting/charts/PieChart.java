// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
// Draws one slice per entry of the data set, in the set's colours, around an optional hole.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean drawHole = true;
	private int holeColor = Color.WHITE;
	private float holeRadiusPercent = 50f;
	private float rotationAngle = 270f;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setHoleColor(int color) {
		holeColor = color;
	}

	public void setHoleRadius(float percent) {
		holeRadiusPercent = percent;
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	/** Touch, percent values, labels and the transparent ring have no effect here. */
	public void setUsePercentValues(boolean enabled) {
	}

	public void setDragDecelerationFrictionCoef(float coefficient) {
	}

	public void setTransparentCircleColor(int color) {
	}

	public void setTransparentCircleAlpha(int alpha) {
	}

	public void setTransparentCircleRadius(float percent) {
	}

	public void setDrawCenterText(boolean enabled) {
	}

	public void setRotationEnabled(boolean enabled) {
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
	}

	public void setDrawEntryLabels(boolean enabled) {
	}

	/**
	 * Unlike the library, which also draws value labels, centre text and the transparent circle,
	 * this draws only the slices and the hole.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.getDataSetCount() == 0) {
			return;
		}
		PieDataSet set = (PieDataSet) data.getDataSetByIndex(0);
		float total = 0;
		for (PieEntry entry : set.getValues()) {
			total += entry.getY();
		}
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		RectF bounds = new RectF(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
		float start = rotationAngle;
		for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
			float sweep = 360f * set.getValues().get(i).getY() / total;
			paint.setColor(set.getColor(i));
			canvas.drawArc(bounds, start, sweep, true, paint);
			start += sweep;
		}
		if (drawHole) {
			paint.setColor(holeColor);
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * holeRadiusPercent / 100f, paint);
		}
	}
}

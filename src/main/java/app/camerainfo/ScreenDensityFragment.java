/*
 * Marks which of five density buckets the display falls in. Two seconds after onActivityCreated,
 * ArrowPositioner is posted to a density row; it finds the centre of the row matching the current
 * dpi and slides the arrow there. When that animation ends, updateHighlight picks the same row
 * again, and highlightDensity gives it the highlight background, bolds its label, shows the dpi
 * value and greys the other four labels. The bucket thresholds appear in both ArrowPositioner and
 * updateHighlight and must stay equal, or the arrow and the highlight point at different rows.
 */
package app.camerainfo;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;

/**
 * Fragment to show device pixel density.
 * 
 */
public class ScreenDensityFragment extends BaseAdFragment {

	/**
	 * Not assigned anywhere else in this class, so getDensityDpi reads the display metrics on
	 * every call.
	 */
	private int cachedDpi = 0;
	private ImageView arrowImage;
	private LinearLayout lowDensityRow;
	private LinearLayout mediumDensityRow;
	private LinearLayout highDensityRow;
	private LinearLayout xHighDensityRow;
	private LinearLayout xxHighDensityRow;
	private TextView lowDensityValue;
	private TextView mediumDensityValue;
	private TextView highDensityValue;
	private TextView xHighDensityValue;
	private TextView xxHighDensityValue;
	private TextView lowDensityLabel;
	private TextView mediumDensityLabel;
	private TextView highDensityLabel;
	private TextView xHighDensityLabel;
	private TextView xxHighDensityLabel;

	private ArrowPositioner arrowPositioner = new ArrowPositioner();
	private LinearLayout rootLayout;

	/**
	 * Returns the display's densityDpi, for example 420 on a device reporting 420 dpi; if the
	 * activity, window manager or display is missing, the metrics are not filled and the new
	 * DisplayMetrics is read as it is.
	 */
	private int getDensityDpi() {

		final DisplayMetrics displayMetrics = new DisplayMetrics();
		if (cachedDpi == 0) {
			Activity activity = getActivity();

			if (null != activity) {
				WindowManager windowManager = activity.getWindowManager();
				if (null != windowManager) {
					Display display = windowManager.getDefaultDisplay();
					if (null != display) {
						display.getMetrics(displayMetrics);
					}
				}
			}

			return displayMetrics.densityDpi;
		}
		return cachedDpi;
	}

	/**
	 * Uses getView(), so onCreateView must already have returned; onActivityCreated runs after it.
	 */
	private void bindViews() {
		View layout = getView();
		arrowImage = layout.findViewById(R.id.imageViewArrow);
		rootLayout = layout.findViewById(R.id.rootLayout);

		lowDensityRow = layout.findViewById(R.id.llLowDensity);
		mediumDensityRow = layout.findViewById(R.id.llMediumDensity);
		highDensityRow = layout.findViewById(R.id.llHighDensity);
		xHighDensityRow = layout.findViewById(R.id.llXHighDensity);
		xxHighDensityRow = layout.findViewById(R.id.llXXHighDensity);

		lowDensityValue = layout.findViewById(R.id.textViewLowDensityValue);
		mediumDensityValue = layout.findViewById(R.id.textViewMediumDensityValue);
		highDensityValue = layout.findViewById(R.id.textViewHighDensityValue);
		xHighDensityValue = layout.findViewById(R.id.textViewXHighDensityValue);
		xxHighDensityValue = layout.findViewById(R.id.textViewXXHighDensityValue);

		lowDensityLabel = layout.findViewById(R.id.textViewLowDensity);
		mediumDensityLabel = layout.findViewById(R.id.textViewMediumDensity);
		highDensityLabel = layout.findViewById(R.id.textViewHighDensity);
		xHighDensityLabel = layout.findViewById(R.id.textViewXHighDensity);
		xxHighDensityLabel = layout.findViewById(R.id.textViewXXHighDensity);

		// Arrow slide length in milliseconds.
		arrowPositioner.duration = 1000;
		// With googleAdView null, the null checks below skip pausing and resuming it.
		googleAdView = null;
	}

	/**
	 * Moves the arrow next to the density row that matches the device.
	 */
	private class ArrowPositioner implements Runnable {

		/**
		 * Milliseconds; bindViews sets the same value again.
		 */
		int duration = 1000;

		@Override
		public void run() {
			int dpi = getDensityDpi();
			int top;
			// The thresholds are inclusive upper bounds of 120, 160, 240 and 320 dpi: 240 falls in
			// the high row, 280 in x-high and 480 in xx-high.
			if (dpi <= DisplayMetrics.DENSITY_LOW) {
				// Row centre minus half the arrow height centres the arrow on the row; a row from
				// 100 to 160 with a 20 px arrow gives 130 - 10 = 120.
				top = (lowDensityRow.getTop() + lowDensityRow.getBottom()) / 2 - (arrowImage.getHeight() / 2);

			} else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
				top = (mediumDensityRow.getTop() + mediumDensityRow.getBottom()) / 2 - (arrowImage.getHeight() / 2);

			} else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
				top = (highDensityRow.getTop() + highDensityRow.getBottom()) / 2 - (arrowImage.getHeight() / 2);

			} else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
				top = (xHighDensityRow.getTop() + xHighDensityRow.getBottom()) / 2 - (arrowImage.getHeight() / 2);
			} else {
				top = (xxHighDensityRow.getTop() + xxHighDensityRow.getBottom()) / 2 - (arrowImage.getHeight() / 2);

			}
			animateArrow(arrowImage, top, duration);
		}

	};

	private void animateArrow(View view, int toY, int duration) {

		// Moves only vertically, from the laid-out position down by toY pixels; fill-after keeps
		// the arrow at the end point instead of snapping back.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, toY);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		anim.setAnimationListener(animationListener);
		view.startAnimation(anim);
	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The highlight waits until the arrow has arrived.
			updateHighlight();
		}
	};

	private void highlightDensity(LinearLayout row, TextView labelView, TextView valueView) {
		int dpi = getDensityDpi();
		row.setBackgroundResource(R.drawable.rounded_corners_yellow_color_background);

		labelView.setTypeface(null, Typeface.BOLD);

		valueView.setVisibility(View.VISIBLE);
		valueView.setText("(" + AppUtils.toLocaleBasedNumberConversion(dpi) + " " + getString(R.string._pixels_per_inch)
				+ ")");

		// The labels are compared by reference, so the chosen label keeps its colour and only the
		// four others are greyed.
		if (labelView != lowDensityLabel) {
			lowDensityLabel.setTextColor(getResources().getColor(android.R.color.darker_gray));
		}
		if (labelView != mediumDensityLabel) {
			mediumDensityLabel.setTextColor(getResources().getColor(android.R.color.darker_gray));
		}
		if (labelView != highDensityLabel) {
			highDensityLabel.setTextColor(getResources().getColor(android.R.color.darker_gray));
		}
		if (labelView != xHighDensityLabel) {
			xHighDensityLabel.setTextColor(getResources().getColor(android.R.color.darker_gray));
		}
		if (labelView != xxHighDensityLabel) {
			xxHighDensityLabel.setTextColor(getResources().getColor(android.R.color.darker_gray));
		}
	}

	private void updateHighlight() {
		int dpi = getDensityDpi();
		// Same inclusive thresholds as ArrowPositioner.
		if (dpi <= DisplayMetrics.DENSITY_LOW) {
			highlightDensity(lowDensityRow, lowDensityLabel, lowDensityValue);
		} else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
			highlightDensity(mediumDensityRow, mediumDensityLabel, mediumDensityValue);
		} else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
			highlightDensity(highDensityRow, highDensityLabel, highDensityValue);
		} else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
			highlightDensity(xHighDensityRow, xHighDensityLabel, xHighDensityValue);
		} else {
			highlightDensity(xxHighDensityRow, xxHighDensityLabel, xxHighDensityValue);
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(R.string.screen_density);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.screen_density);
		// The instance is kept across configuration changes, but the views are bound again each
		// time this runs.
		setRetainInstance(true);
		bindViews();


		scheduleArrowUpdate();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAndroidApplication.getInstance().trackScreen("Screen Density");
	}

	@Override
	public void onPause() {
		// The ad view is paused before super.onPause and resumed after super.onResume.
		if (null != googleAdView) {
			googleAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != googleAdView) {
			googleAdView.resume();
		}
	}

	public static ScreenDensityFragment newInstance() {
		final ScreenDensityFragment fragment = new ScreenDensityFragment();
		return fragment;
	}

	private void scheduleArrowUpdate() {
		Handler handler = new Handler();
		// The Handler binds to the calling thread's looper, the main thread here; after 2000 ms
		// the positioner is handed to xxHighDensityRow.post, so it runs on the UI thread and reads
		// the rows' current top and bottom.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				xxHighDensityRow.post(arrowPositioner);
			}
		}, 2000);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.device_density_screen, null);
	}
}

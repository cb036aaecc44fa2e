/*
 * Shows the screen resolution and an estimated diagonal in inches, drawn over a scaled picture of
 * a screen. onActivityCreated reads the pixel size, then bindViews sizes the picture and posts
 * three runnables. ImageMeasurer stores the picture's size and position, and the two label
 * positioners use those stored values to set a margin and animate each pixel label onto the
 * picture. When a label animation ends, the shared listener writes the resolution and inch texts
 * and fades them in. The positioners depend on ImageMeasurer having run first, otherwise they
 * compute from zero geometry.
 */
package app.camerainfo;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.model.DeviceScreenSize;
import app.util.AppUtils;
import app.device.DeviceUtils;

/**
 * Fragment to show screen resolution and screen size in inches.
 * 
 */
public class ScreenSizeFragment extends BaseAdFragment {

	private ImageView screenImage;
	private TextView widthLabel;
	private TextView heightLabel;
	private TextView dimensionText;
	private TextView sizeInchesText;
	private TextView approxSizeText;
	/**
	 * Pixel sizes from DeviceUtils, set in onActivityCreated before bindViews so resizeImage can
	 * use them.
	 */
	private int screenWidthPx;
	private int screenHeightPx;
	private Animation fadeInAnimation;
	private Runnable widthLabelPositioner = new WidthLabelPositioner();
	private Runnable heightLabelPositioner = new HeightLabelPositioner();
	private Runnable imageMeasurer = new ImageMeasurer();
	/**
	 * Picture geometry filled by ImageMeasurer and read by both positioners.
	 */
	private int imageWidth;
	private int imageHeight;
	private int imageLeft;
	private int imageTop;

	private void bindViews() {
		View layout = getView();
		screenImage = layout.findViewById(R.id.imageViewScreen);
		resizeImage(screenImage);
		screenImage.post(imageMeasurer);

		widthLabel = layout.findViewById(R.id.imageViewScreenTextWidth);
		widthLabel.post(widthLabelPositioner);

		heightLabel = layout.findViewById(R.id.imageViewScreenTextHeight);
		heightLabel.post(heightLabelPositioner);
		dimensionText = layout.findViewById(R.id.textViewScreenDimension);

		sizeInchesText = layout.findViewById(R.id.textViewScreenSizeInInches);
		approxSizeText = layout.findViewById(R.id.textSizeApprox);

	}

	/**
	 * Reads the geometry once layout has happened; before that, getWidth and getHeight return 0.
	 */
	private class ImageMeasurer implements Runnable {

		@Override
		public void run() {
			imageWidth = screenImage.getWidth();
			imageHeight = screenImage.getHeight();
			imageLeft = screenImage.getLeft();
			imageTop = screenImage.getTop();

		}
	};

	private class WidthLabelPositioner implements Runnable {

		@Override
		public void run() {

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) widthLabel
					.getLayoutParams();
			// The horizontal target is the picture's centre; vertically the label goes three
			// quarters down in portrait and three fifths in landscape, so top 50 and height 400
			// give 50 + 300 = 350 or 50 + 240 = 290.
			int translateLeft = imageLeft + imageWidth / 2;

			int translateTop;

			translateTop = imageTop + (imageHeight * 3 / 4);
			int height = widthLabel.getHeight();
			int width = widthLabel.getWidth();
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				translateTop = imageTop + (imageHeight * 3 / 5);
			}

			// Vertical placement is done through the top margin, less half the label height to
			// centre it; horizontal placement is done by the animation, from 0 to the centre less
			// half the label width.
			params.setMargins(0, translateTop - height / 2, 0, 0);
			widthLabel.setLayoutParams(params);
			animateView(widthLabel, 0, translateLeft - width / 2, 0, 0);
		}
	};

	private void animateView(View view, int fromX, int toX, int fromY, int toY) {

		TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
		// Both labels share this 1000 ms duration and the one listener.
		anim.setDuration(1000);
		anim.setFillAfter(true);
		anim.setAnimationListener(animationListener);
		view.startAnimation(anim);
	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(final Animation animation) {
		}

		@Override
		public void onAnimationRepeat(final Animation animation) {
		}

		@Override
		public void onAnimationEnd(final Animation animation) {
			// This runs at the end of both label animations, so the texts are set and faded in
			// twice.
			// The screen may have been left before the animation ended.
			if (!isAdded()) {
				return;
			}
			int white = getResources().getColor(android.R.color.white);
			heightLabel.setBackgroundColor(white);
			widthLabel.setBackgroundColor(white);
			approxSizeText.setVisibility(View.VISIBLE);
			dimensionText.setText(AppUtils.toLocaleBasedNumberConversion(screenHeightPx)
					+ " x "
					+ AppUtils.toLocaleBasedNumberConversion(screenWidthPx)
					+ " "
					+ getString(R.string._pixels));

			sizeInchesText
					.setText(getScreenSizeInches() + " " + getString(R.string._inches));
			sizeInchesText.startAnimation(fadeInAnimation);
			dimensionText.startAnimation(fadeInAnimation);
			approxSizeText.startAnimation(fadeInAnimation);
		}
	};

	private class HeightLabelPositioner implements Runnable {

		@Override
		public void run() {

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) heightLabel
					.getLayoutParams();
			// Left margin at a quarter of the picture width and vertical target at its middle;
			// left 20 and width 300 give 20 + 75 = 95 before half the label width is subtracted.
			int widthOffset = imageLeft + imageWidth * 1 / 4;

			int heightOffset = imageTop + imageHeight / 2;
			int width = heightLabel.getWidth();
			int height = heightLabel.getHeight();

			params.setMargins(widthOffset - width / 2, 0, 0, 0);
			heightLabel.setLayoutParams(params);
			// Slides vertically only; fill-after keeps the label at its end position.
			animateView(heightLabel, 0, 0, 0, heightOffset - height / 2);
		}
	};

	private void resizeImage(ImageView view) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		// scale the screen image to half of the shorter side
		if (screenWidthPx < screenHeightPx) {

			// Example: 1080 x 1920 sets the width to 540, while 1920 x 1080 or a square screen
			// sets the height to 540; the other dimension stays as the layout gives it.
			layoutParams.width = screenWidthPx / 2;

		} else {
			layoutParams.height = screenHeightPx / 2;
		}

		view.setLayoutParams(layoutParams);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		DeviceScreenSize screenSize = DeviceUtils.getScreenSize();
		screenHeightPx = screenSize.getScreenHeightInPixels();
		screenWidthPx = screenSize.getScreenWidthInPixels();
		Activity activity = getActivity();
		activity.setTitle(R.string.screen_size);
		((AppCompatActivity) activity).getSupportActionBar().setTitle(R.string.screen_size);
		
		
		bindViews();
		// Filled after bindViews because the views are bound there.
		heightLabel.setText(AppUtils.toLocaleBasedNumberConversion(screenHeightPx));
		widthLabel.setText(AppUtils.toLocaleBasedNumberConversion(screenWidthPx));

		// Loaded here and used only when a label animation ends, so it exists by then.
		fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		
	}

	public String getScreenSizeInches() {
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		int displayDpiHorizontal, displayDpiVertical;
		int orientation = getResources().getConfiguration().orientation;
		// In landscape xdpi and ydpi are swapped before being paired with width and height; the
		// int casts drop fractions, so 403.4 becomes 403.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayDpiHorizontal = (int) displayMetrics.ydpi;
			displayDpiVertical = (int) displayMetrics.xdpi;
		} else {
			displayDpiHorizontal = (int) displayMetrics.xdpi;
			displayDpiVertical = (int) displayMetrics.ydpi;
		}

		// Example: 1080 px at 400 dpi is 2.7 in and 1920 px at 400 dpi is 4.8 in, and sqrt(7.29 +
		// 23.04) = sqrt(30.33) is about 5.51, then formatted for the locale; a dpi of 0 gives
		// Infinity rather than an exception because the division is in double.
		double widthInches = (double) screenWidthPx / displayDpiHorizontal;
		double heightInches = (double) screenHeightPx / displayDpiVertical;
		double xSquared = Math.pow(widthInches, 2);
		double ySquared = Math.pow(heightInches, 2);

		double diagonal = Math.sqrt(xSquared + ySquared);

		return AppUtils.toLocaleBasedDecimalFormat(diagonal);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAndroidApplication.getInstance().trackScreen("Screen Size");
	}

	public static ScreenSizeFragment newInstance() {
		final ScreenSizeFragment fragment = new ScreenSizeFragment();
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.device_size_screen, null);
	}
}

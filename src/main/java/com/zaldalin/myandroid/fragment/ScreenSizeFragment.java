/*
 * Shows the device's screen resolution and its approximate diagonal in inches over a scaled device
 * image. onActivityCreated reads the pixel size from DeviceManager before initViews, because
 * prepareDeviceImageSize scales the image from those values and the two labels display them.
 * initViews then posts three runnables. GetImageDimensions records the laid-out image bounds, and
 * SetScreenWidth and SetScreenHeight use those bounds to place each label and slide it onto the
 * image. When a slide ends, the shared listener fades in a summary built from the pixel size and
 * getScreenSizesInInches.
 */
package com.zaldalin.myandroid.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.manager.DeviceManager;
import com.zaldalin.myandroid.model.DeviceScreenSize;
import com.zaldalin.myandroid.util.AppUtil;

public class ScreenSizeFragment extends MasterFragment {

	/**
	 * Divisor applied to the device's shorter side, so the image takes half of that side.
	 */
	private static final int DEVICE_IMAGE_REDUCTION_FACTOR = 2;

	private ImageView imageViewScreen;

	/**
	 * Image bounds in pixels, filled by GetImageDimensions and read by both label runnables; they
	 * stay zero until that runnable has run.
	 */
	private int imageWidth;
	private int imageHeight;
	private int imageViewleft;
	private int imageViewTop;

	/**
	 * Screen size in pixels, set in onActivityCreated before any view work so that image scaling,
	 * the labels and the inch calculation all see real values.
	 */
	private int deviceWidth;
	private int deviceHeight;

	private TextView textViewDeviceWidth;
	private TextView textViewDeviceHeight;

	private TextView textViewScreenDimension;
	private TextView textViewScreenSizeInInches;
	private TextView mTextViewApprox;

	private Animation animationFadeIn;

	private Runnable setWidthRunnable = new SetScreenWidth();
	private Runnable setHeightRunnable = new SetScreenHeight();

	private Runnable imageDimensionsRunnable = new GetImageDimensions();

	public static ScreenSizeFragment getInstance() {
		ScreenSizeFragment screenSizeFragment = new ScreenSizeFragment();
		return screenSizeFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAndroidApplication.getInstance().trackScreenView("Screen Size");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.device_size_screen, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DeviceScreenSize size = DeviceManager.getDevicePhysicalScreenSize();
		deviceHeight = size.getScreenHeightInPixels();
		deviceWidth = size.getScreenWidthInPixels();
		Activity activity = this.getActivity();
		activity.setTitle(R.string.screen_size);
		// Must follow the pixel lookup above, since initViews scales the image from deviceWidth
		// and deviceHeight.
		initViews();
		textViewDeviceHeight.setText(AppUtil
				.toLocaleBasedNumberConversion(deviceHeight));
		textViewDeviceWidth.setText(AppUtil
				.toLocaleBasedNumberConversion(deviceWidth));
		animationFadeIn = AnimationUtils.loadAnimation(activity,
				R.anim.fade_in);

	}

	private void initViews() {
		View rootView = this.getView();
		imageViewScreen = (ImageView) rootView
				.findViewById(R.id.imageViewScreen);
		prepareDeviceImageSize(imageViewScreen);
		// Posted before the two label runnables because they compute their positions from the
		// fields this one fills.
		imageViewScreen.post(imageDimensionsRunnable);

		textViewDeviceWidth = (TextView) rootView
				.findViewById(R.id.imageViewScreenTextWidth);
		textViewDeviceWidth.post(setWidthRunnable);

		textViewDeviceHeight = (TextView) rootView
				.findViewById(R.id.imageViewScreenTextHeight);
		textViewDeviceHeight.post(setHeightRunnable);

		textViewScreenDimension = (TextView) rootView
				.findViewById(R.id.textViewScreenDimension);

		textViewScreenSizeInInches = (TextView) rootView
				.findViewById(R.id.textViewScreenSizeInInches);

		mTextViewApprox = (TextView) rootView.findViewById(R.id.textSizeApprox);
	}

	/**
	 * Prepare the image size for scaled based on device screen size.
	 * 
	 * @param imageViewScreen
	 *            Screen imageView.
	 */
	private void prepareDeviceImageSize(ImageView imageViewScreen) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageViewScreen
				.getLayoutParams();
		// In portrait only the width is halved, otherwise only the height, and the layout decides
		// the other side. Example: 1080 x 1920 gives a width of 540, while 1920 x 1080 or a square
		// 1080 x 1080 gives a height of 540.
		if (deviceWidth < deviceHeight)
			param.width = deviceWidth / DEVICE_IMAGE_REDUCTION_FACTOR;
		else
			param.height = deviceHeight / DEVICE_IMAGE_REDUCTION_FACTOR;
		imageViewScreen.setLayoutParams(param);
	}

	private void moveViewToPosition(View textView, int x1, int x2, int y1,
			int y2) {
		// The arguments are offsets from the view's laid-out position, and fill-after keeps the
		// label at the end point once the one-second slide finishes.
		TranslateAnimation anim = new TranslateAnimation(x1, x2, y1, y2);
		anim.setDuration(1000);
		anim.setFillAfter(true);
		// Both labels share this listener, so onAnimationEnd runs once per label.
		anim.setAnimationListener(showDimensionAnimationListener);
		textView.startAnimation(anim);
	}

	private Animation.AnimationListener showDimensionAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			// Do nothing
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// Do nothing
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The screen may have been left before the animation ended.
			if (!isAdded()) {
				return;
			}
			int colorResourceWhite = getResources()
					.getColor(android.R.color.white);
			textViewDeviceHeight.setBackgroundColor(colorResourceWhite);
			textViewDeviceWidth.setBackgroundColor(colorResourceWhite);
			mTextViewApprox.setVisibility(View.VISIBLE);
			// Height comes first, then width, each number formatted for the locale.
			textViewScreenDimension.setText(new StringBuilder(String.valueOf(AppUtil
					.toLocaleBasedNumberConversion(deviceHeight)))
					.append(" x ")
					.append(AppUtil
							.toLocaleBasedNumberConversion(deviceWidth))
					.append(" ").append(getString(R.string._pixels)).toString());
			textViewScreenSizeInInches.setText(new StringBuilder(String.valueOf(
					getScreenSizesInInches())).append(" ")
					.append(getString(R.string._inches)).toString());
			textViewScreenSizeInInches.startAnimation(animationFadeIn);
			textViewScreenDimension.startAnimation(animationFadeIn);
			mTextViewApprox.startAnimation(animationFadeIn);

		}
	};

	/**
	 * Captures the image's size and its position within its parent; if this runs before layout,
	 * all four values are zero.
	 */
	private class GetImageDimensions implements Runnable {
		@Override
		public void run() {
			imageWidth = imageViewScreen.getWidth();
			imageHeight = imageViewScreen.getHeight();
			imageViewleft = imageViewScreen.getLeft();
			imageViewTop = imageViewScreen.getTop();
		}
	};

	private class SetScreenWidth implements Runnable {
		@Override
		public void run() {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) textViewDeviceWidth
					.getLayoutParams();
			// The label's centre goes to the image's horizontal middle, three quarters of the way
			// down. Example: image left 100, width 540, top 50, height 960 gives x 370 and y 770,
			// so a 200 x 40 label gets a top margin of 750 and slides right by 270.
			int leftMargin = imageViewleft + (imageWidth / 2);
			int topMargin = imageViewTop + (3 * imageHeight) / 4;

			int bottomHeight = textViewDeviceWidth.getHeight();
			int textMarginHeight = bottomHeight / 2;
			int deviceWidthTextWidth = textViewDeviceWidth.getWidth();
			int deviceWidthTextMarginWidth = deviceWidthTextWidth / 2;

			// The margin fixes only the vertical position; the horizontal one is reached through
			// the animation alone.
			param.setMargins(0, topMargin - textMarginHeight, 0, 0);

			textViewDeviceWidth.setLayoutParams(param);
			moveViewToPosition(textViewDeviceWidth, 0, leftMargin
					- deviceWidthTextMarginWidth, 0, 0);
		}
	};

	private class SetScreenHeight implements Runnable {
		@Override
		public void run() {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) textViewDeviceHeight
					.getLayoutParams();
			// The label's centre goes a quarter of the way across the image and slides down to its
			// vertical middle. Example: image left 100, width 540, top 50, height 960 gives x 235
			// and y 530, so a 120 x 40 label gets a left margin of 175 and slides down by 510.
			int leftMargin = imageViewleft + (1 * imageWidth) / 4;
			int topMargin = imageViewTop + imageHeight / 2;

			int bottomWidth = textViewDeviceHeight.getWidth();
			int bottomHeight = textViewDeviceHeight.getHeight();
			int textMarginWidth = bottomWidth / 2;
			param.setMargins((int) (leftMargin - textMarginWidth), 0, 0, 0);
			textViewDeviceHeight.setLayoutParams(param);
			moveViewToPosition(textViewDeviceHeight, 0, 0, 0, topMargin
					- (bottomHeight / 2));
		}
	};

	/**
	 * The diagonal comes from Pythagoras on the inches per axis, found by dividing each pixel
	 * count by that axis's density truncated to a whole number. Example: 1080 x 1920 at 400 dpi on
	 * both axes gives 2.7 and 4.8 inches, so sqrt(7.29 + 23.04) is about 5.51 before locale
	 * formatting.
	 */
	public String getScreenSizesInInches() {

		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		int width;
		int height;
		// In landscape the x and y densities are swapped before being paired with the stored width
		// and height.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			width = (int) metrics.ydpi;
			height = (int) metrics.xdpi;
		} else {

			width = (int) metrics.xdpi;
			height = (int) metrics.ydpi;
		}

		double x = Math.pow(((double) deviceWidth / width), 2);
		double y = Math.pow(((double) deviceHeight / height), 2);
		String screenSizeInInch = AppUtil.toLocaleBasedDecimalFormat(Math.sqrt(x
				+ y));
		return screenSizeInInch;

	}
}

/*
 * Walks the user through screenshot methods in a ViewPager, one page per method, and records the
 * one they confirm. The next and previous arrows each move one page. "No" advances, and on the
 * last page it offers a dialog to start over. "Yes" saves the option code, sends it with device
 * info to DeviceInfoIntentService and replaces this screen with ScreenshotMyOptionFragment. Moves
 * made with the buttons set isbuttonPressed, which the CustomScroller placed inside the pager
 * reads to stretch that scroll to two seconds and then clears.
 */
package com.zaldalin.myandroid.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.adapter.ScreenshotFragmentAdapter;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.constant.AppConstants;
import com.zaldalin.myandroid.manager.DeviceManager;
import com.zaldalin.myandroid.manager.PersistenceManager;
import com.zaldalin.myandroid.model.DeviceInfo;
import com.zaldalin.myandroid.model.DeviceScreenshot;
import com.zaldalin.myandroid.model.Screenshot;
import com.zaldalin.myandroid.service.DeviceInfoIntentService;
import com.zaldalin.myandroid.util.AppUIUtil;

import java.lang.reflect.Field;

public class ScreenshotAllOptionsFragment extends MasterFragment {

	private ViewPager viewPager;
	private PagerAdapter adapter;

	private ButtonClickListerner buttonClickListener;
	private ScreenshotPageChangeListener screenshotPageChangeListener;

	/**
	 * Set just before a button-driven page change and cleared by CustomScroller after the next
	 * timed scroll, so that only one scroll is slowed.
	 */
	private boolean isbuttonPressed;
	private CustomScroller scroller;
	private ImageView imageViewNext;
	private ImageView imageViewPrevious;
	private Button buttonYes;
	private Button buttonNo;
	private RelativeLayout relativeLayoutScreenshotImage;
	/**
	 * Host activity kept from onAttach; the arrow views and the dialog are built from it.
	 */
	private Activity activity;
	private Resources resources;
	private AlertDialog alertDialogNoMoreOption;

	public static ScreenshotAllOptionsFragment getInstance() {
		ScreenshotAllOptionsFragment fragment = new ScreenshotAllOptionsFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAndroidApplication.getInstance().trackScreenView("Screenshot Options");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.screenshot_all_options_screen, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(R.string.screen_shot);
		setRetainInstance(true);
		initializeView();
	}

	private void initializeView() {
		View viewThis = getView();

		buttonClickListener = new ButtonClickListerner();
		screenshotPageChangeListener = new ScreenshotPageChangeListener();
		adapter = new ScreenshotFragmentAdapter(getFragmentManager());

		viewPager = (ViewPager) viewThis.findViewById(R.id.pager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(screenshotPageChangeListener);
		useCustomScroller();

		// Looked up through the activity, so these views can sit outside this fragment's own
		// layout.
		imageViewNext = (ImageView) activity.findViewById(R.id.imageViewNext);
		imageViewPrevious = (ImageView) activity
				.findViewById(R.id.imageViewPrevious);
		imageViewNext.setOnClickListener(buttonClickListener);
		imageViewPrevious.setOnClickListener(buttonClickListener);
		// Runs once here for the first page; after that, onPageSelected keeps the arrows in step.
		setNextPreviousVisibility();

		buttonYes = (Button) viewThis.findViewById(R.id.buttonYes);
		buttonNo = (Button) viewThis.findViewById(R.id.buttonNo);
		relativeLayoutScreenshotImage = (RelativeLayout) viewThis
				.findViewById(R.id.relativeLayoutScreenshotImage);

		resources = getActivity().getResources();
		Drawable dr = resources
				.getDrawable(R.drawable.screenshot_option_home_vol_down);

		ViewGroup.LayoutParams lp = relativeLayoutScreenshotImage
				.getLayoutParams();
		// The image area takes the drawable's intrinsic height, so it matches that artwork's
		// height in pixels.
		lp.height = dr.getIntrinsicHeight();
		relativeLayoutScreenshotImage.setLayoutParams(lp);

		buttonYes.setOnClickListener(buttonClickListener);
		buttonNo.setOnClickListener(buttonClickListener);

	}

	private class ButtonClickListerner implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.imageViewNext:
				handleMoreOption(1);
				break;

			case R.id.imageViewPrevious:
				handleMoreOption(-1);
				break;

			case R.id.buttonYes:
				handleYes();
				break;

			case R.id.buttonNo:
				handleNo();
				break;

			default:
				break;
			}

		}
	}

	private class ScreenshotPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			setNextPreviousVisibility();

		}

	}

	/**
	 * Puts a CustomScroller in place of the ViewPager's private scroller through reflection, so
	 * that scroll durations can be controlled. If the field is missing or can't be set, the
	 * exception is printed and the pager keeps its own scroller, which leaves isbuttonPressed with
	 * no effect.
	 */
	private void useCustomScroller() {

		try {
			Field mFieldScroller = ViewPager.class
					.getDeclaredField("mScroller");
			mFieldScroller.setAccessible(true);
			scroller = new CustomScroller(activity);
			mFieldScroller.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setNextPreviousVisibility() {

		// Index 3 is treated as the last page. The first page hides the previous arrow, index 3
		// hides the next arrow, and any other page shows both.
		if (viewPager.getCurrentItem() == 0) {
			imageViewPrevious.setVisibility(View.INVISIBLE);
			imageViewNext.setVisibility(View.VISIBLE);
		} else if (viewPager.getCurrentItem() == 3) {
			imageViewNext.setVisibility(View.INVISIBLE);
			imageViewPrevious.setVisibility(View.VISIBLE);
		} else {
			imageViewNext.setVisibility(View.VISIBLE);
			imageViewPrevious.setVisibility(View.VISIBLE);
		}
	}

	private void handleNo() {

		// Advances unless the pager is on the last entry of SCREENSHOT_OPTIONS_STACK. There the
		// dialog is shown and kept, so onDestroyView can close it. Example: with four options,
		// pages 0 to 2 advance and page 3 opens the dialog.
		if (viewPager.getCurrentItem() != AppConstants.SCREENSHOT_OPTIONS_STACK.length - 1) {
			isbuttonPressed = true;
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
		} else {
			alertDialogNoMoreOption = showNoMoreOptionsDialog();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog belongs to this view's activity, so it closes with the view.
		if (alertDialogNoMoreOption != null) {
			alertDialogNoMoreOption.dismiss();
		}
	}

	private AlertDialog showNoMoreOptionsDialog() {
		String title = getString(R.string.dialog_title_screenshot_no_more_suggestion);
		String message = getString(R.string.dialog_message_screenshot_try_again);
		String positiveButtonText = getString(R.string.button_text_retry_now);
		String negativeButtonText = getString(android.R.string.cancel);
		// Not cancelable, so only its two buttons close it. Retry jumps back to the first page
		// without setting isbuttonPressed, so that scroll keeps the pager's own timing.
		final AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						viewPager.setCurrentItem(0);
					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
		alertDialog.setCancelable(false);
		alertDialog.show();

		return alertDialog;
	}

	private void handleMoreOption(int indicator) {
		// The flag is set before the move, so the scroll started by setCurrentItem uses the slow
		// duration. Example: from page 1, next moves to page 2 and previous to page 0.
		isbuttonPressed = true;
		viewPager.setCurrentItem(viewPager.getCurrentItem() + indicator, true);
	}

	private void handleYes() {
		AppUIUtil.showToastNotification(activity,
				activity.getString(R.string.toast_message_screenshot_option_great), null);
		// The sequence number is one-based and is turned back into the page index, so page 2
		// selects SCREENSHOT_OPTIONS_STACK[2].
		int screenshotOptionSequenceNum = viewPager.getCurrentItem() + 1;
		String screenshotOptionCode = AppConstants.SCREENSHOT_OPTIONS_STACK[screenshotOptionSequenceNum - 1];
		// The option is persisted first, and then the service gets a DeviceScreenshot carrying it
		// with the task "SAVE". The screen change below does not wait for the service.
		PersistenceManager.persistDeviceScreenshotOption(screenshotOptionCode);
		DeviceScreenshot deviceScreenshot = prepareDeviceScreenshot(screenshotOptionCode);
		Intent intent = new Intent(activity, DeviceInfoIntentService.class);
		intent.putExtra("INTENT_KEY_DEVICE_SCREENSHOT",
				deviceScreenshot);
		intent.putExtra("INTENT_SERVICE_TASK",
				"SAVE");
		activity.startService(intent);
		launchScreenshotMyOptionFragment();
	}

	/**
	 * Prepares the device screenshot option.
	 */
	private DeviceScreenshot prepareDeviceScreenshot(
			String screenshotOptionCode) {
		// Pairs the current device info with a Screenshot that holds only the chosen option code.
		DeviceInfo deviceInfo = DeviceManager.getDeviceInfo();
		DeviceScreenshot deviceScreenshot = new DeviceScreenshot();
		Screenshot screenshot = new Screenshot();
		deviceScreenshot.setDeviceInfo(deviceInfo);
		screenshot.setScreenshotOptionCode(screenshotOptionCode);
		deviceScreenshot.setScreenshot(screenshot);
		return deviceScreenshot;
	}

	private void launchScreenshotMyOptionFragment() {

		Fragment fragment = ScreenshotMyOptionFragment.getInstance();

		Bundle bundle = new Bundle();
		bundle.putBoolean("SHOULD_SHOW_MORE_OPTION", false);
		fragment.setArguments(bundle);

		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The transaction is not added to the back stack, so pressing back does not return to
		// these options.
		fragmentTransaction.replace(R.id.container, fragment);

		fragmentTransaction.commit();
	}

	/**
	 * Scroller whose timed scroll lasts 2000 ms after a button press and otherwise uses the
	 * caller's duration; the four-argument form passes straight through.
	 */
	private class CustomScroller extends Scroller {

		public CustomScroller(Context context) {
			super(context);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// Scroll slowly when the page change was triggered by a button
			if (isbuttonPressed)
				super.startScroll(startX, startY, dx, dy, 2000);
			else
				super.startScroll(startX, startY, dx, dy, duration);

			// Cleared after every timed scroll, so a later swipe moves at normal speed.
			isbuttonPressed = false;

		}
	}

}

/*
 * Lets the user page through the screenshot options in a ViewPager and confirm which one works.
 * Yes saves the current page's code to PrefsStore and enqueues a SAVE job carrying a
 * DeviceScreenshot for DeviceInfoIntentService. It then replaces this fragment with
 * MoreOptionsFragment, with its button section hidden. No moves one page on, or on the last page
 * opens a retry dialog that can jump back to the first page. Button and arrow moves set
 * slowScroll, which the SlowScroller injected into the pager reads once to stretch that one scroll
 * to 2000 ms, and arrow visibility is recomputed on each page selection.
 */
package app.camerainfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapter.MainPagerAdapter;
import app.config.AppConfig;
import app.device.DeviceUtils;
import app.device.PrefsStore;
import app.util.ToastUtils;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.model.DeviceInfo;
import com.zaldalin.myandroid.model.DeviceScreenshot;
import com.zaldalin.myandroid.model.Screenshot;
import com.zaldalin.myandroid.service.DeviceInfoIntentService;

import java.lang.reflect.Field;

public class ScreenshotOptionsFragment extends BaseAdFragment {
	private Activity activity;
	private ViewPager pager;
	private PagerAdapter pagerAdapter;
	private PageChangeListener pageListener;
	private ButtonClickListener buttonListener;
	private Button noButton;
	private Button yesButton;
	private ImageView nextArrow;
	private ImageView previousArrow;
	private Resources resources;
	private LinearLayout imageLayout;
	/**
	 * Set just before a button-driven setCurrentItem and cleared by SlowScroller after the next
	 * five-argument startScroll, so it slows one scroll only.
	 */
	private boolean slowScroll;
	private SlowScroller scroller;

	/**
	 * Kept so onDestroyView can dismiss the dialog if it is still showing.
	 */
	private AlertDialog retryDialog;

	public static ScreenshotOptionsFragment newInstance() {
		ScreenshotOptionsFragment fragment = new ScreenshotOptionsFragment();
		return fragment;
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			
			updateArrows();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
			 

		}

	}

	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.buttonNo:
				showNextOrRetryDialog();
				break;
			case R.id.buttonYes:
				saveScreenshot();
				break;
			case R.id.imageViewNext:
				shiftPage(1);
				break;
			case R.id.imageViewPrevious:
				shiftPage(-1);
				break;
			}

		}

	}

	/**
	 * The arrows pass +1 or -1. slowScroll is set first so the SlowScroller sees it when the pager
	 * starts this scroll.
	 */
	private void shiftPage(int shift) {
		slowScroll = true;
		int currentItem = pager.getCurrentItem();
		pager.setCurrentItem(currentItem + shift, true);
	}

	private void showNextOrRetryDialog() {
		// Compares with the last index of AppConfig.screenshotOptions: with four entries, No on
		// page 2 moves to page 3, and No on page 3 opens the retry dialog.
		if (pager.getCurrentItem() != AppConfig.screenshotOptions.length - 1) {
			slowScroll = true;
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		} else {
			retryDialog = buildRetryDialog();
		}
	}

	private void saveScreenshot() {
		 
		ToastUtils.showToast(activity, activity.getString(R.string.toast_message_screenshot_option_great),null);
		// position is one-based and then shifted back, so the saved code is the one at the current
		// page index: page 2 gives position 3 and screenshotOptions[2].
		int position = pager.getCurrentItem() + 1;
		String optionCode = AppConfig.screenshotOptions[position - 1];
		// The code is stored before showMoreOptions runs, because MoreOptionsFragment.newInstance
		// reads it back from PrefsStore.
		PrefsStore.saveScreenShotOption(optionCode);
		DeviceScreenshot deviceScreenshot = buildScreenshot(optionCode);
		Intent saveScreenshotIntent = new Intent(activity, DeviceInfoIntentService.class);
		saveScreenshotIntent.putExtra("INTENT_KEY_DEVICE_SCREENSHOT", deviceScreenshot);
		saveScreenshotIntent.putExtra("INTENT_SERVICE_TASK", "SAVE");
	 
		// The intent carries the DeviceScreenshot and the task name SAVE under the extra keys
		// above, and the work is queued with job id 1.
		JobIntentService.enqueueWork(activity, DeviceInfoIntentService.class, 1,
				saveScreenshotIntent);
		
		showMoreOptions();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAndroidApplication.getInstance().trackScreen("Screenshot Options");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.screenshot_all_options_screen, null);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(R.string.screen_shot);
		((androidx.appcompat.app.AppCompatActivity) getActivity())
				.getSupportActionBar().setTitle(R.string.screen_shot);
		setRetainInstance(true);
		initViews();
	}

	private void initViews() {

		// Runs from onActivityCreated, after onCreateView, so getView() returns the inflated
		// layout; only the arrows are looked up through the activity.
		View viewGroup = getView();

		buttonListener = new ButtonClickListener();
		pageListener = new PageChangeListener();
		pagerAdapter = new MainPagerAdapter(getFragmentManager());

		// pager initialisation
		pager = (ViewPager) viewGroup.findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// updateArrows() runs from the listener's onPageSelected callback, so the arrows follow both swipes and
		// button moves.
		pager.setOnPageChangeListener(pageListener);
		replaceScroller();

		// arrows
		nextArrow = (ImageView) activity.findViewById(R.id.imageViewNext);
		previousArrow = (ImageView) activity
				.findViewById(R.id.imageViewPrevious);
		nextArrow.setOnClickListener(buttonListener);
		previousArrow.setOnClickListener(buttonListener);
		// Sets the arrows once for the starting page; later changes arrive through onPageSelected.
		updateArrows();

		// yes-no buttons
		yesButton = (Button) viewGroup.findViewById(R.id.buttonYes);
		noButton = (Button) viewGroup.findViewById(R.id.buttonNo);

		// image layout
		imageLayout = (LinearLayout) viewGroup
				.findViewById(R.id.relativeLayoutScreenshotImage);
		resources = getActivity().getResources();
		Drawable drawable = resources
				.getDrawable(R.drawable.screenshot_option_home_vol_down);
		ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
		// The image area takes the intrinsic height of the screenshot_option_home_vol_down
		// drawable, so its height stays fixed whichever page is shown.
		params.height = drawable.getIntrinsicHeight();
		imageLayout.setLayoutParams(params);

		yesButton.setOnClickListener(buttonListener);
		noButton.setOnClickListener(buttonListener);

	}

	private void showMoreOptions() {
		Fragment moreOptionsFragment = MoreOptionsFragment.newInstance();
		Bundle bundle = new Bundle();
		// false makes MoreOptionsFragment hide its button section even while the screenshot is
		// still unverified.
		bundle.putBoolean("SHOULD_SHOW_MORE_OPTION", false);
		moreOptionsFragment.setArguments(bundle);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.container, moreOptionsFragment);
		transaction.commit();
	}

	private DeviceScreenshot buildScreenshot(String optionCode) {
		DeviceInfo deviceInfo = DeviceUtils.getDeviceInfo();
		Screenshot screenshot = new Screenshot();
		DeviceScreenshot deviceScreenshot = new DeviceScreenshot();
		deviceScreenshot.setDeviceInfo(deviceInfo);
		screenshot.setScreenshotOptionCode(optionCode);

		deviceScreenshot.setScreenshot(screenshot);
		return deviceScreenshot;
	}

	private void updateArrows() {
		if (pager.getCurrentItem() == 0) {
			previousArrow.setVisibility(View.INVISIBLE);
			nextArrow.setVisibility(View.VISIBLE);
		} else if (pager.getCurrentItem() == 3) {
			nextArrow.setVisibility(View.INVISIBLE);
			previousArrow.setVisibility(View.VISIBLE);
		} else {
			nextArrow.setVisibility(View.VISIBLE);
			previousArrow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog belongs to this view's activity, so it closes with the view.
		if (retryDialog != null) {
			retryDialog.dismiss();
		}
	}

	/**
	 * Builds and shows the dialog at once. setCancelable(false) stops Back or an outside touch
	 * from closing it, so only Retry (which goes back to page 0) or Cancel dismisses it.
	 */
	private AlertDialog buildRetryDialog() {
		String title = getString(
				R.string.dialog_title_screenshot_no_more_suggestion);
		String message = getString(
				R.string.dialog_message_screenshot_try_again);
		String okayButton = getString(R.string.button_text_retry_now);
		String cancelButton = getString(android.R.string.cancel);

		AlertDialog dialog = new AlertDialog.Builder(
				activity).create();
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, okayButton,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface di, int which) {
						dialog.dismiss();
						// slowScroll is not set, so this jump back to the first page uses the
						// pager's own duration.
						pager.setCurrentItem(0);
					}
				});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelButton,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface di, int which) {
						dialog.dismiss();
					}
				});

		dialog.setCancelable(false);
		dialog.show();
		return dialog;

	}

	// swaps the pager's private scroller so button-driven page changes can run slower
	private void replaceScroller() {
		try {
			// If the lookup or assignment throws, the trace is printed and the pager keeps its own
			// scroller, so slowScroll then no longer changes the scroll speed.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scroller = new SlowScroller(activity);
			scrollerField.set(pager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The four-argument startScroll only delegates; the five-argument form is where the 2000 ms
	 * duration replaces the pager's own when slowScroll is set.
	 */
	private class SlowScroller extends Scroller {

		public SlowScroller(Context context) {
			super(context);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			if (slowScroll) {
				super.startScroll(startX, startY, dx, dy, 2000);
			} else {
				super.startScroll(startX, startY, dx, dy, duration);
			}
			// Cleared after every five-argument scroll, slow or not, so a later swipe runs at the
			// pager's duration.
			slowScroll = false;
		}
	}

}

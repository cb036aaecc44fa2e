/*
 * Displays one page of the screenshot options: the image and the 1-based number of the option at
 * the position passed to getInstance. The position travels in the arguments bundle and is read
 * back in onActivityCreated. prepareScreenshotOptionView then uses it to index
 * AppConstants.SCREENSHOT_OPTIONS_STACK, loading both the drawable and the label. Each creation
 * also records a screen view.
 */
package com.zaldalin.myandroid.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.constant.AppConstants;
import com.zaldalin.myandroid.util.AppUtil;

import java.util.Locale;

/**
 * This fragment shows one screenshot option image with its sequence number.
 * 
 */
public class ScreenshotOptionFragment extends Fragment {
	private Activity activity;
	private ImageView imageViewScreenshotImage;
	private TextView textViewOption;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation, so each page instance that is created records one more
		// "Screenshot" view.
		MyAndroidApplication.getInstance().trackScreenView("Screenshot");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	public static Fragment getInstance(int position){
		ScreenshotOptionFragment captureScreenshotFragment = new ScreenshotOptionFragment();

		Bundle argument = new Bundle();
		// Kept in the arguments so a fragment the system recreates still knows its page.
		argument.putInt("SCREENSHOT_FRAGMENT_POSITION", position);
		captureScreenshotFragment.setArguments(argument);
		return captureScreenshotFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.screenshot_option_screen_section, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initializeView();
	}
	
	private void initializeView() {
		// Lookups are limited to this page's own root, so several pages using the same ids do not
		// clash.
		View view = getView();
		imageViewScreenshotImage = (ImageView) view.findViewById(R.id.imageViewScreenshotImage);
		textViewOption = (TextView) view.findViewById(R.id.textViewOption);
		int position = getArguments().getInt("SCREENSHOT_FRAGMENT_POSITION");
		prepareScreenshotOptionView(position);
	}
	
	private void prepareScreenshotOptionView(int position) {
		// Position is zero-based and the shown number is one-based: position 0 shows "1" and reads
		// index 0. A position at or beyond the array length throws ArrayIndexOutOfBoundsException.
		int screenshotOption = position+1;
		String deviceCode = AppConstants.SCREENSHOT_OPTIONS_STACK[screenshotOption-1];
		String sourceName = "screenshot_option_" + deviceCode;
		int resourceId = AppUtil.getImageResourceId(sourceName);
		imageViewScreenshotImage.setImageResource(resourceId);
		String screenshotDegreeText;
		Locale locale = Locale.getDefault();
		// For a supported locale, AppUtil converts the number into that locale's digits; otherwise
		// the plain ASCII digits are shown.
		if(AppUtil.isSupportedLanguage(locale)){
			screenshotDegreeText = AppUtil.toLocaleBasedNumberConversion(screenshotOption);
		}else{
			screenshotDegreeText = String.valueOf(screenshotOption);
		}
		textViewOption.setText(screenshotDegreeText);
	}
}

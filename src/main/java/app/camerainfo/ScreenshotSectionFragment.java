/*
 * Shows one screenshot option: newInstance stores a page position in the arguments, and initViews
 * reads it back once the activity is created. It then shows the image for
 * AppConfig.screenshotOptions at that index, with the one-based option number beside it. onAttach
 * also sets the action bar title, so the host must be an AppCompatActivity with an action bar.
 */
package app.camerainfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.config.AppConfig;
import app.util.AppUtils;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;

import java.util.Locale;

public class ScreenshotSectionFragment extends Fragment {
	private Activity activity;
	private ImageView optionImage;
	private TextView optionNumber;

	/**
	 * The position is kept in the arguments so it survives the system recreating the fragment
	 * through its no-arg constructor.
	 */
	public static Fragment newInstance(int position) {
		Fragment fragment = new ScreenshotSectionFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("SCREENSHOT_FRAGMENT_POSITION", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAndroidApplication.getInstance().trackScreen("Screenshot");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.screenshot_option_screen_section,
				null);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		((androidx.appcompat.app.AppCompatActivity) getActivity())
				.getSupportActionBar().setTitle(R.string.screen_shot);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		View viewGroup = getView();
		optionImage = (ImageView) viewGroup
				.findViewById(R.id.imageViewScreenshotImage);
		optionNumber = (TextView) viewGroup.findViewById(R.id.textViewOption);
		int position = getArguments().getInt(
				"SCREENSHOT_FRAGMENT_POSITION");
		bindOption(position);
	}

	private void bindOption(int position) {
		// fragmentNumber is the one-based label, and subtracting 1 again indexes the array, so
		// position 0 shows screenshotOptions[0] labelled 1.
		int fragmentNumber = position + 1;
		int drawableId = AppUtils.getImageResourceId("screenshot_option_"
				+ AppConfig.screenshotOptions[fragmentNumber - 1]);
		optionImage.setImageResource(drawableId);
		Locale locale = Locale.getDefault();
		// Locales accepted by isSupportedLanguage get their own numerals; others get plain ASCII
		// digits.
		String number = AppUtils.isSupportedLanguage(locale) ? AppUtils
				.toLocaleBasedNumberConversion(fragmentNumber) : String
				.valueOf(fragmentNumber);
		optionNumber.setText(number);
	}

}

/*
 * Shows the image for the device's saved screenshot option and, unless that option is verified, a
 * section with a button that swaps this screen for the list of all options. The option code comes
 * from PersistenceManager when the fragment is built or created. In onActivityCreated the views
 * are looked up through the attached activity, and then updateView picks the image and the
 * section's visibility. A click on the button goes through the inner listener to
 * handleShowMoreOption, which replaces the contents of R.id.container.
 */
package com.zaldalin.myandroid.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.manager.PersistenceManager;
import com.zaldalin.myandroid.util.AppUtil;

public class ScreenshotMyOptionFragment extends MasterFragment{
	private Activity activity;
	private ImageView imageViewScreenshotOption;
	private RelativeLayout buttonSection;
	private Button buttonMoreOption;
	private String screenshotOptionCode;
	private View viewDivider;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so initializeView can look up views in the activity's whole hierarchy rather than
		// in this fragment's own root.
		this.activity = activity;
	}
	
	/**
	 * The option code is kept in a field rather than in the arguments, so a fragment the system
	 * restores reads it again in onCreate.
	 */
	public static ScreenshotMyOptionFragment getInstance(){
		ScreenshotMyOptionFragment captureScreenshotFragment = new ScreenshotMyOptionFragment();
		String screenshotOptionCode = PersistenceManager.getDeviceScreenShotInfo();
		captureScreenshotFragment.screenshotOptionCode = screenshotOptionCode;
		return captureScreenshotFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (screenshotOptionCode == null) screenshotOptionCode = PersistenceManager.getDeviceScreenShotInfo();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with no parent; the fragment manager adds the returned view to the container
		// itself.
		return inflater.inflate(R.layout.screenshot_my_option_screen, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(R.string.screen_shot);
		// Keeps this instance across configuration changes, so the screenshotOptionCode field
		// survives without being read again.
		setRetainInstance(true);
		initializeView();
	}
	
	private void initializeView() {
		// Lookups go through the activity, so these ids must already be in its hierarchy, and if
		// an id repeats elsewhere in it the first match is taken.
		imageViewScreenshotOption = (ImageView) activity.findViewById(R.id.imageViewScreenshotOption);
		buttonSection = (RelativeLayout) activity.findViewById(R.id.buttonSection);
		buttonMoreOption = (Button) activity.findViewById(R.id.buttonMoreOption);
		ScreenshotMyOptionOnClickListener onClickListener = new ScreenshotMyOptionOnClickListener();
		buttonMoreOption.setOnClickListener(onClickListener);
		// This divider may be absent from the layout, which is why updateView checks it for null.
		viewDivider = activity.findViewById(R.id.viewDivider2);
		updateView();
	}

	private void updateView() {
		// The drawable name is built from the code; for example, a stored code of 3 gives
		// "screenshot_option_3".
		String sourceName = "screenshot_option_" +screenshotOptionCode;
		int resourceId = AppUtil.getImageResourceId(sourceName);
		imageViewScreenshotOption.setImageResource(resourceId);
		// Verified means hidden. Otherwise the SHOULD_SHOW_MORE_OPTION argument (default true)
		// decides, and with no arguments at all, as getInstance leaves it, the section stays
		// visible.
		int visibility = View.VISIBLE;
		boolean isScreenshotOptionVerified = PersistenceManager.isScreenshotOptionVerified();
		if(isScreenshotOptionVerified){
			visibility = View.GONE;
		}else{
			Bundle bundle = getArguments();
			if(bundle != null){
				boolean shouldShowMoreOption = bundle.getBoolean("SHOULD_SHOW_MORE_OPTION", true);
				if(shouldShowMoreOption)
					visibility = View.VISIBLE;
				else
					visibility = View.GONE;
			}
		}
		// The divider gets the same visibility as the button section, so the two always show or
		// hide together.
		buttonSection.setVisibility(visibility);
		if(viewDivider != null)
			viewDivider.setVisibility(visibility);
	}
	
	/**
	 * This method is used to handle the "more option" button on screen.
	 */
	private void handleShowMoreOption() {
		Fragment fragment = ScreenshotAllOptionsFragment.getInstance();
		launchFragment(fragment);
	}
	
	/**
	 * It is used to launch the given fragment in the container.
	 * 
	 * @param fragment
	 *            It is the fragment to which we need to launch.
	 */
	private void launchFragment(final Fragment fragment) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Replace removes this fragment from the container. The transaction is not added to the
		// back stack, so Back does not return here, and commit schedules it rather than running it
		// at once.
		fragmentTransaction.replace(R.id.container, fragment);
		fragmentTransaction.commit();
	}
	
	class ScreenshotMyOptionOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Only buttonMoreOption is given this listener; other ids fall through and do nothing.
			switch (view.getId()) {
			case R.id.buttonMoreOption:
				handleShowMoreOption();
				break;
			default:
				break;
			}
		}
	}
}

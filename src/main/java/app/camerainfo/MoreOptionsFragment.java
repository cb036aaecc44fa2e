/*
 * Shows the image for the screenshot option code kept in PrefsStore, with a button section below
 * it whose button replaces the container's fragment with ScreenshotOptionsFragment. The code is
 * read in newInstance or, for a restored fragment, in onCreate. onAttach stores the activity, and
 * onActivityCreated then looks the views up in that activity and sets their state through
 * updateVisibility. The button section and its divider show only while the screenshot is
 * unverified and the arguments do not set SHOULD_SHOW_MORE_OPTION to false.
 */
package app.camerainfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.device.PrefsStore;
import app.util.AppUtils;

import com.zaldalin.myandroid.R;

public class MoreOptionsFragment extends BaseAdFragment {

	private Activity activity;
	private String optionCode;
	private ImageView optionImage;
	private LinearLayout buttonSection;
	private Button moreButton;
	private View divider;
	
	public static MoreOptionsFragment newInstance() {
		MoreOptionsFragment moreOptionsFragment = new MoreOptionsFragment();
		// The code is read at creation, so it must be saved before newInstance() is called.
		moreOptionsFragment.optionCode = PrefsStore.getScreenShotOption();
		return moreOptionsFragment;
	}

	private void showOptionsScreen() {
		replaceFragment(ScreenshotOptionsFragment.newInstance());
	}

	/**
	 * Swaps whatever fragment sits in R.id.container for the given one, and adds no back-stack
	 * entry.
	 */
	private void replaceFragment(Fragment newFragment) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.container, newFragment);
		transaction.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the system restores through the no-arg constructor reads the saved code here.
		if (optionCode == null) optionCode = PrefsStore.getScreenShotOption();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.screenshot_my_option_screen, null);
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
		
		// The views are found through the stored activity rather than getView(), so initViews
		// relies on onAttach having set activity first.
		optionImage = (ImageView) activity.findViewById(R.id.imageViewScreenshotOption);
		
		buttonSection = (LinearLayout) activity.findViewById(R.id.buttonSection);
		moreButton = (Button) activity.findViewById(R.id.buttonMoreOption);
		
		MoreButtonListener buttonListener = new MoreButtonListener();
		moreButton.setOnClickListener(buttonListener);
	
		divider = activity.findViewById(R.id.viewDivider2);
		
		updateVisibility();

	}
	
	private void updateVisibility(){
		// The drawable name is built from the code, for example code home_vol_down gives
		// screenshot_option_home_vol_down.
		int drawableId = AppUtils.getImageResourceId("screenshot_option_" + optionCode);
		optionImage.setImageResource(drawableId);
		
		boolean shouldShowButtonSection = false;
		
		boolean screenshotVerified = PrefsStore.isScreenShotVerified();
		// A verified screenshot always hides the section. Otherwise a missing bundle or a missing
		// key counts as true, so only an explicit false hides it, as ScreenshotOptionsFragment
		// passes after a save.
		if(!screenshotVerified) {

			final Bundle bundle = getArguments();
			 
			if(bundle==null){
				shouldShowButtonSection = true;
			}else {
				 shouldShowButtonSection = bundle.getBoolean("SHOULD_SHOW_MORE_OPTION",true);
			}
			
		}
		
		int visibility = shouldShowButtonSection?View.VISIBLE :View.GONE;
		
		buttonSection.setVisibility(visibility);
		// The divider may be absent from the layout, which leaves findViewById returning null, so
		// it is checked first.
		if(divider!=null)
			divider.setVisibility(visibility);
	}
	
	class MoreButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.buttonMoreOption:
				showOptionsScreen();
				break;
			default:
				break;
			}
		}

	}
}

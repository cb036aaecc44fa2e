package com.zaldalin.myandroid.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.adapter.KnownCallsDetailsAdapter;
import com.zaldalin.myandroid.adapter.UnknownCallsDetailsAdapter;
import com.zaldalin.myandroid.anim.AnimationFactory;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.constant.AppConstants;
import com.zaldalin.myandroid.manager.CallTaskManager;
import com.zaldalin.myandroid.manager.DeviceManager;
import com.zaldalin.myandroid.manager.InterApplicationHandler;
import com.zaldalin.myandroid.manager.PermissionManager;
import com.zaldalin.myandroid.model.CallContactDetailsData;
import com.zaldalin.myandroid.model.CallDetailsData;
import com.zaldalin.myandroid.util.CallTimeWindow;

import java.util.ArrayList;

/**
 * Shows the calls for one time window, split into known contacts (a flippable grid) and unknown
 * numbers (a plain list). The call log is read off the UI thread.
 */
public class CallDetailsFragment extends MasterFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private Activity activity = null;
	private View mainLayoutView = null;

	// Tab sections
	private LinearLayout linearLayoutTodayCallTab = null;
	private LinearLayout linearLayoutYesterdayCallTab = null;
	private LinearLayout linearLayoutLastWeekCallTab = null;

	// Tab selection icons
	private View viewTodayTabSelect = null;
	private View viewYesterdayTabSelect = null;
	private View viewLastWeekTabSelect = null;

	// Display for known calls
	private KnownCallsDetailsAdapter callsDetailsGridViewAdapter = null;
	private ArrayList<CallContactDetailsData> knownContactCallList = null;
	private GridView gridViewCallDetails = null;
	private RelativeLayout relLayoutKnownCalls = null;

	// Display for unknown calls
	private UnknownCallsDetailsAdapter callsDetailsListViewAdapter = null;
	private ArrayList<CallContactDetailsData> unknownContactCallList = null;
	private ListView listViewCallDetails = null;
	private RelativeLayout relLayoutUnknownCalls = null;

	private View linLayoutKnownCallsInProgressSection;
	private LinearLayout knownCallNoCallSection;
	private View linLayoutUnknownCallsInProgressSection;
	private LinearLayout unKnownCallNoCallSection;

	/**
	 * The window shown on first load. Tab markers and every read use this field, so the marked tab
	 * and the data on screen follow the same value.
	 */
	private CallTimeWindow callTimeWindow = CallTimeWindow.TODAY;

	/**
	 * Asynchronous Task for reading Call Log From Device.
	 */
	private ReadCallLogTask readCallLogTask = null;

	/**
	 * Set in onActivityCreated, before onStart reads it. When false, initializeView never runs and
	 * the tab, grid and list fields stay null.
	 */
	boolean canDeviceMakePhoneCalls = false;
	boolean hasCallLogsPermission = false;
	boolean hasContactsPermission = false;

	/**
	 * Plain instance with no arguments; all state is built in the lifecycle callbacks.
	 */
	public static CallDetailsFragment getInstance() {
		CallDetailsFragment fragment = new CallDetailsFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAndroidApplication.getInstance().trackScreenView("Call History");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment attaches the returned view itself.
		return inflater.inflate(R.layout.call_details_screen, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		mainLayoutView = getView();

		// setting title
		setTitle();

		// Decides which layout is prepared. Only the branch taken here binds its views.
		canDeviceMakePhoneCalls = DeviceManager.canDeviceMakePhoneCalls();
		if (canDeviceMakePhoneCalls) {
			initializeView();
		} else {
			prepareViewForFeatureNotAvailable();
		}
	}

	private void setTitle() {
		activity.setTitle(R.string.call_details_title);
	}

	/**
	 * Initializes the tabs, the call content views and the permission section.
	 */
	private void initializeView() {
		initTabView();
		initCallDetailsContentView();
		preparePermissionRequiredSection();
	}

	/**
	 * init top tab view. each tab's section is on click listener
	 */
	private void initTabView() {
		linearLayoutTodayCallTab = (LinearLayout) mainLayoutView
				.findViewById(R.id.linearLayoutTodayCallTab);
		linearLayoutYesterdayCallTab = (LinearLayout) mainLayoutView
				.findViewById(R.id.linearLayoutYesterdayCallTab);
		linearLayoutLastWeekCallTab = (LinearLayout) mainLayoutView
				.findViewById(R.id.linearLayoutLastWeekCallTab);
		linearLayoutTodayCallTab.setOnClickListener(this);
		linearLayoutYesterdayCallTab.setOnClickListener(this);
		linearLayoutLastWeekCallTab.setOnClickListener(this);

		viewTodayTabSelect = mainLayoutView
				.findViewById(R.id.viewTodayTabSelect);
		viewYesterdayTabSelect = mainLayoutView
				.findViewById(R.id.viewYesterdayTabSelect);
		viewLastWeekTabSelect = mainLayoutView
				.findViewById(R.id.viewLastWeekTabSelect);

		// Initial settings
		viewTodayTabSelect.setVisibility(View.GONE);
		viewYesterdayTabSelect.setVisibility(View.GONE);
		viewLastWeekTabSelect.setVisibility(View.GONE);

		// Only the marker of the stored window is shown, so a rebuilt view keeps the last chosen
		// tab.
		switch (callTimeWindow) {
		case TODAY:
			viewTodayTabSelect.setVisibility(View.VISIBLE);
			break;

		case YESTERDAY:
			viewYesterdayTabSelect.setVisibility(View.VISIBLE);
			break;

		case LAST_WEEK:
			viewLastWeekTabSelect.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * This include known and unknown call layout initialization.
	 */
	private void initCallDetailsContentView() {

		// this is known call view
		{
			gridViewCallDetails = (GridView) mainLayoutView
					.findViewById(R.id.gridViewCallDetails);
			relLayoutKnownCalls = (RelativeLayout) mainLayoutView
					.findViewById(R.id.relLayoutKnownCalls);
			linLayoutKnownCallsInProgressSection = relLayoutKnownCalls
					.findViewById(R.id.linLayoutKnownCallsInProgressSection);
			knownCallNoCallSection = (LinearLayout) relLayoutKnownCalls
					.findViewById(R.id.knownCallNoCallSection);
		}

		// this is unknown call view
		{
			listViewCallDetails = (ListView) mainLayoutView
					.findViewById(R.id.listViewCallDetails);
			listViewCallDetails.setClickable(false);
			relLayoutUnknownCalls = (RelativeLayout) mainLayoutView
					.findViewById(R.id.relLayoutUnknownCalls);
			linLayoutUnknownCallsInProgressSection = relLayoutUnknownCalls
					.findViewById(R.id.linLayoutUnknownCallsInProgressSection);
			unKnownCallNoCallSection = (LinearLayout) relLayoutUnknownCalls
					.findViewById(R.id.unKnownCallNoCallSection);
		}
	}

	/**
	 * Sets the icon and message of the call logs permission required section.
	 */
	private void preparePermissionRequiredSection() {
		LinearLayout linearLayoutPermissionSection = (LinearLayout) mainLayoutView
				.findViewById(R.id.linearLayoutPermissionSection);

		((ImageView) linearLayoutPermissionSection
				.findViewById(R.id.imageViewPermissionRequiredIcon))
				.setImageResource(R.drawable.call_logs);
		((TextView) linearLayoutPermissionSection
				.findViewById(R.id.textViewPermissionRequiredMessage))
				.setText(R.string.message_call_logs_permission_required);
	}

	@Override
	public void onStart() {
		super.onStart();

		// check for call log permission
		hasCallLogsPermission = PermissionManager.checkPermissionstatus(
				AppConstants.PERMISSION_READ_CALL_LOG[0], getActivity());
		// then check for contact permission
		hasContactsPermission = PermissionManager.checkPermissionstatus(
				AppConstants.PERMISSION_READ_CONTACTS[0], getActivity());
		// Checked on every start, so coming back from the settings screen re-evaluates the
		// permission. Only the call log permission decides whether content or the permission
		// section is shown.
		if (hasCallLogsPermission) {
			// granted, hide permission screen
			hideCallLogPermissionRequiredScreen();
			// A read needs the views bound in initializeView, which only ran when the device can
			// place calls.
			if (canDeviceMakePhoneCalls) {
				handleAsyncTask(activity);
			}
		} else {
			// permission required
			showCallLogPermissionRequiredScreen();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the images cached by the current grid adapter, if there is one.
		cleanKnonwCallsAdapter();
	}

	/**
	 * Called from onStart(). Starts reading the call log for the selected
	 * time window, or shows progress if a read is already running.
	 * 
	 * @param activity
	 */
	private void handleAsyncTask(Activity activity) {
		// Starts a new read unless one is running. A finished task is replaced because an
		// AsyncTask instance can execute only once.
		if ((readCallLogTask == null)
				|| (readCallLogTask.getStatus() != AsyncTask.Status.RUNNING)) {
			// reading from call log
			readCallLogTask = new ReadCallLogTask();
			readCallLogTask.execute(callTimeWindow);
		} else {
			// operation is in progress, show progress screen
			showProgressBarSection();
		}
	}

	/**
	 * Shows the progress sections.
	 */
	private void showProgressBarSection() {
		// for known calls
		{
			gridViewCallDetails.setVisibility(View.GONE);
			knownCallNoCallSection.setVisibility(View.GONE);
			linLayoutKnownCallsInProgressSection.setVisibility(View.VISIBLE);
		}

		// for unknown calls
		{
			listViewCallDetails.setVisibility(View.GONE);
			unKnownCallNoCallSection.setVisibility(View.GONE);
			linLayoutUnknownCallsInProgressSection.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This method is responsible to show call details. One at time window.
	 * 
	 * @param callDetails
	 */
	private void updateCallDetailsContentView(CallDetailsData callDetails) {
		// A null result keeps the lists from the previous read, so a failed read redraws the old
		// data. The old adapter's image cache is dropped before a new adapter replaces it.
		if (callDetails != null) {
			// getting known call list first
			knownContactCallList = callDetails.getKnownContactCallList();
			// then unknown call list
			unknownContactCallList = callDetails.getUnknownContactCallList();
		}

		// clearing all images from cache
		cleanKnonwCallsAdapter();

		// for known
		if ((knownContactCallList != null) && (knownContactCallList.size() > 0)) {
			showKnownCalls();
			// preparing adapter
			callsDetailsGridViewAdapter = new KnownCallsDetailsAdapter();
			callsDetailsGridViewAdapter.setCallsInList(knownContactCallList);
			// Runs after the list is set and before the grid receives the adapter.
			callsDetailsGridViewAdapter.calculateHeightOfCells();

			gridViewCallDetails.setAdapter(callsDetailsGridViewAdapter);
			// Only known call cells react to clicks; the unknown list is set not clickable.
			gridViewCallDetails.setOnItemClickListener(this);
		} else {
			showNoKnownCallsAvailable();
		}
		// for unknown
		if ((unknownContactCallList != null)
				&& (unknownContactCallList.size() > 0)) {
			showUnKnownCalls();
			// preparing adapter
			callsDetailsListViewAdapter = new UnknownCallsDetailsAdapter();
			callsDetailsListViewAdapter.setCallsInList(unknownContactCallList);
			listViewCallDetails.setAdapter(callsDetailsListViewAdapter);
		} else {
			showNoUnKnownCallsAvailable();
		}
	}

	/**
	 * Asynchronous Read Call Log Task
	 * 
	 */
	private class ReadCallLogTask extends
			AsyncTask<CallTimeWindow, Void, CallDetailsData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBarSection();
		}

		@Override
		protected CallDetailsData doInBackground(CallTimeWindow... params) {
			CallDetailsData callDetails = null;
			try {
				// params[0] is the single window passed to execute. Any exception here leaves the
				// result null.
				callDetails = CallTaskManager.analyzeCallLogs(params[0]);
			} catch (Exception e) {
			}
			return callDetails;
		}

		@Override
		protected void onPostExecute(CallDetailsData callDetails) {
			// Runs on the UI thread, so views are updated directly.
			super.onPostExecute(callDetails);
			// update the call details data on screen
			updateCallDetailsContentView(callDetails);
		}
	}

	/**
	 * Flips the clicked grid cell and records the flip state in the adapter.
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// get last index
			int lastFlipIndex = callsDetailsGridViewAdapter
					.getCurrentFlipIndex();

			// The previously flipped cell is remembered only when a different cell is tapped. For
			// example, with cell 2 flipped, a tap on cell 5 sets the previous index to 2. A tap on
			// cell 2 again leaves it unchanged.
			if ((lastFlipIndex != -1) && (lastFlipIndex != position)) {
				// set last selected
				callsDetailsGridViewAdapter.setPreviousFlipIndex(lastFlipIndex);
			}

			rotateView(view);

			boolean isFlipped = false;

			ViewFlipper viewFlipper = (ViewFlipper) view
					.findViewById(R.id.view_flipper);
			// The displayed child is read after rotateView. Child 0 means the front face, so no
			// cell counts as flipped and both indices are reset to -1.
			if (viewFlipper.getDisplayedChild() == 0) {
				isFlipped = false;
			} else {
				isFlipped = true;
			}

			if (isFlipped) {
				callsDetailsGridViewAdapter.setCurrentFlipIndex(position);
			} else {
				callsDetailsGridViewAdapter.setCurrentFlipIndex(-1);
				callsDetailsGridViewAdapter.setPreviousFlipIndex(-1);
			}

			// All flip fields are set before the adapter is told to redraw below.
			callsDetailsGridViewAdapter.setCurrentFlipActive(isFlipped);

			// at last
			callsDetailsGridViewAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Animates the tapped cell's view_flipper with a left-right flip.
	 */
	private void rotateView(View view) {
		ViewAnimator viewAnimator = (ViewAnimator) view
				.findViewById(R.id.view_flipper);
		AnimationFactory.flipTransition(viewAnimator,
				AnimationFactory.FlipDirection.LEFT_RIGHT);

	}

	private void rotateView(ViewFlipper viewFlipper) {
		ViewAnimator viewAnimator = (ViewAnimator) (viewFlipper);
		AnimationFactory.flipTransition(viewAnimator,
				AnimationFactory.FlipDirection.LEFT_RIGHT);
	}

	/**
	 * for time window
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		// The settings button only opens the settings: the tab markers may be unbound, and no
		// read may start without the permission.
		if (view.getId() == R.id.buttonPermissionSettings) {
			InterApplicationHandler.openSettings(getActivity(), 10);
			return;
		}
		// Clicks are ignored while a read runs, so the chosen window cannot change under a read
		// that is still in progress.
		if ((readCallLogTask == null)
				|| (readCallLogTask.getStatus() != AsyncTask.Status.RUNNING)) {
			int id = view.getId();
			// hiding all the icons
			viewTodayTabSelect.setVisibility(View.GONE);
			viewYesterdayTabSelect.setVisibility(View.GONE);
			viewLastWeekTabSelect.setVisibility(View.GONE);
			switch (id) {
			case R.id.linearLayoutTodayCallTab:
				viewTodayTabSelect.setVisibility(View.VISIBLE);
				callTimeWindow = CallTimeWindow.TODAY;
				break;

			case R.id.linearLayoutYesterdayCallTab:
				viewYesterdayTabSelect.setVisibility(View.VISIBLE);
				callTimeWindow = CallTimeWindow.YESTERDAY;
				break;

			case R.id.linearLayoutLastWeekCallTab:
				viewLastWeekTabSelect.setVisibility(View.VISIBLE);
				callTimeWindow = CallTimeWindow.LAST_WEEK;
				break;
			}

			// Every handled click starts a fresh read for the window now stored.
			refreshCallDetailView(callTimeWindow);
		}
	}

	private void refreshCallDetailView(CallTimeWindow callTimeWindow) {
		// A new task is created each time because a task instance runs only once.
		readCallLogTask = new ReadCallLogTask();
		readCallLogTask.execute(callTimeWindow);
	}

	/**
	 * Hidden all UI elements except certain sections.
	 */
	private void prepareViewForFeatureNotAvailable() {
		// Used when the device cannot place calls. Tabs and content are hidden because their views
		// were never bound.
		showFeatureNotAvailableSection();
		hideTabsSection();
		hideMainContentSection();
	}

	/**
	 * Show the call feature not available section
	 */
	private void showFeatureNotAvailableSection() {
		((RelativeLayout) mainLayoutView
				.findViewById(R.id.relLayCallFeatureNotAvailableSection))
				.setVisibility(View.VISIBLE);
	}

	/**
	 * Hide the tabs section
	 */
	private void hideTabsSection() {
		((LinearLayout) mainLayoutView
				.findViewById(R.id.tabStructureTimePeriodSection))
				.setVisibility(View.GONE);
	}

	/**
	 * Hide the main content section
	 */
	private void hideMainContentSection() {
		((LinearLayout) mainLayoutView
				.findViewById(R.id.linearLayoutCallDataRootContainer))
				.setVisibility(View.GONE);
	}

	/**
	 * Shows the main content.
	 */
	private void showMainContentSection() {
		((LinearLayout) mainLayoutView
				.findViewById(R.id.linearLayoutCallDataRootContainer))
				.setVisibility(View.VISIBLE);
	}

	/**
	 * Display call log permission required screen along with required
	 * settings.
	 */
	private void showCallLogPermissionRequiredScreen() {
		LinearLayout linearLayoutPermissionSection = (LinearLayout) mainLayoutView
				.findViewById(R.id.linearLayoutPermissionSection);
		linearLayoutPermissionSection.setVisibility(View.VISIBLE);

		// so that we can go to settings
		Button buttonPermissionSettings = (Button) linearLayoutPermissionSection
				.findViewById(R.id.buttonPermissionSettings);
		// The settings button is wired only here, so it only responds once this section has been
		// shown.
		buttonPermissionSettings.setOnClickListener(this);

		hideMainContentSection();
	}

	/**
	 * Hide call log permission required screen.
	 */
	private void hideCallLogPermissionRequiredScreen() {
		((LinearLayout) mainLayoutView
				.findViewById(R.id.linearLayoutPermissionSection))
				.setVisibility(View.GONE);
		// Content becomes visible again when the device can place calls. Its inner progress,
		// no-calls or list state comes from the read that onStart starts next.
		if (canDeviceMakePhoneCalls) {
			showMainContentSection();
		}
	}

	private void showNoKnownCallsAvailable() {
		linLayoutKnownCallsInProgressSection.setVisibility(View.GONE);
		gridViewCallDetails.setVisibility(View.GONE);
		knownCallNoCallSection.setVisibility(View.VISIBLE);
	}

	private void showNoUnKnownCallsAvailable() {
		linLayoutUnknownCallsInProgressSection.setVisibility(View.GONE);
		listViewCallDetails.setVisibility(View.GONE);
		unKnownCallNoCallSection.setVisibility(View.VISIBLE);
	}

	private void showKnownCalls() {
		linLayoutKnownCallsInProgressSection.setVisibility(View.GONE);
		knownCallNoCallSection.setVisibility(View.GONE);
		gridViewCallDetails.setVisibility(View.VISIBLE);
	}

	private void showUnKnownCalls() {
		linLayoutUnknownCallsInProgressSection.setVisibility(View.GONE);
		unKnownCallNoCallSection.setVisibility(View.GONE);
		listViewCallDetails.setVisibility(View.VISIBLE);
	}

	private void cleanKnonwCallsAdapter() {
		if (callsDetailsGridViewAdapter != null) {
			// The adapter exists only after a read returned at least one known call.
			callsDetailsGridViewAdapter.cleanImageCache();
		}
	}

	/**
	 * Returns the child of the grid view at the given index as a ViewFlipper.
	 * 
	 * @param gridViewIndex
	 * @return the child at the given index
	 */
	public ViewFlipper getFlippedChild(int gridViewIndex) {
		int childCount = gridViewCallDetails.getCount();
		for (int childIndex = 0; childIndex < childCount; childIndex++) {
		}
		// getChildAt counts visible children only, so the index is relative to the first visible
		// cell. It yields null when the index is out of that range.
		ViewFlipper viewFlipper = ((ViewFlipper) gridViewCallDetails
				.getChildAt(gridViewIndex));
		return viewFlipper;
	}
}

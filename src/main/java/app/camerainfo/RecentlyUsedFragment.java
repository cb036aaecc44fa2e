/*
 * Shows the recently used apps once usage-stats permission is granted, and otherwise a permission
 * panel whose button enqueues DataUsagePermissionService and opens the system usage-access
 * settings. onResume checks the permission again each time, so coming back from settings switches
 * the screen. Loads run in LoadRecentTask: the background step fetches the list into loadedApps,
 * and onPostExecute passes it through setRecentApps to showApps. showApps either re-filters the
 * list or sorts and converts it for the adapter. Views and the adapter come from bindViews in
 * onCreateView, which must have run before onResume or a load touches them.
 */
package app.camerainfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RecentlyUsedAdapter;
import app.device.AppUsageCollector;
import app.device.InstalledAppsFinder;
import app.device.ModelConverter;
import app.model.AppListItem;
import app.model.AppUsageInfo;
import app.util.AppUtils;
import app.util.SortField;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.model.AppUsageData;
import com.zaldalin.myandroid.service.DataUsagePermissionService;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to show list of recently used applications.
 * 
 */
public class RecentlyUsedFragment extends BaseAdFragment implements View.OnClickListener {

	private Button openSettingsButton;
	private RecyclerView recyclerView;
	private LinearLayout permissionLayout;
	/**
	 * Latest list given to setRecentApps; before any load it holds the "RECENT" argument read in
	 * onCreate.
	 */
	private ArrayList<AppUsageInfo> recentApps;
	private EditText filterField;
	/**
	 * One watcher instance per fragment, so removeFilterListener detaches the same object that
	 * addFilterListener attached.
	 */
	private TextWatcher textWatcher = new FilterTextWatcher();
	private RecentlyUsedAdapter adapter;

	/**
	 * Static, so one value is shared by all instances; it is overwritten each time bindViews runs.
	 */
	private static int listWidth;
	/**
	 * Written by LoadRecentTask on its background thread and read back in onPostExecute on the
	 * main thread; bindViews resets it to an empty list.
	 */
	private ArrayList<AppUsageInfo> loadedApps;
	/**
	 * Kept from onAttach and used to build and enqueue the permission service intent.
	 */
	private Context context;
	private TextView lastLabel;
	private LinearLayout appCountLayout;
	private TextView appCountTextView, appCountView;
	private RelativeLayout searchSection;
	private ProgressBar progressBar;

	private void showSearch() {
		searchSection.setVisibility(View.VISIBLE);
		lastLabel.setVisibility(View.VISIBLE);
	}

	/**
	 * The job id 3 must be the same for every enqueue to DataUsagePermissionService, because
	 * JobIntentService expects one id per service class.
	 */
	private void startPermissionService() {
		final Intent intent = new Intent(context, DataUsagePermissionService.class);
		JobIntentService.enqueueWork(
				context, DataUsagePermissionService.class, 3, intent);
	}

	private void loadRecentlyUsed() {

		// Each call starts a new task, and both onResume and setUserVisibleHint call this, so two
		// loads may run for one visit.
		new LoadRecentTask().execute();
	}

	private void openUsageSettings() {
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		// keep the settings screen out of the back stack and the recents list
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// Request code 1; when the user returns, onResume checks the permission again and shows
		// the list if it was granted.
		startActivityForResult(intent, 1);
	}

	/**
	 * When filter text is present, the new list goes through the adapter's filter instead of the
	 * sort-and-convert path, so the visible rows stay filtered after a reload. The count shown
	 * comes from the full list, not the filtered one. When the list is empty, the previous count
	 * stays on screen.
	 */
	private void showApps(List<AppUsageInfo> recentApps) {
		// Read before the adapter changes, so a filter typed while the load ran is applied to the
		// new data.
		String filter = filterField.getEditableText().toString();
		adapter.setRecentApps(recentApps);
		// Example: with "cam" typed, only the adapter's filter runs on the new list; with an empty
		// field, the list is sorted by recent use, turned into list items and the adapter is
		// redrawn.
		if (AppUtils.containsData(filter)) {
			adapter.getFilter().filter(filter);
		} else {
			adapter.setRecentApps(recentApps);
			InstalledAppsFinder.sortUsageEntries(SortField.RECENTLY_USED, recentApps);
			List<AppListItem> entries = ModelConverter.convertToListItems(recentApps);
			adapter.setUsageEntries(entries);
			// Needed because the adapter's entries were replaced directly rather than through the
			// filter.
			adapter.notifyDataSetChanged();
		}

		if (AppUtils.isNotEmpty(recentApps)) {
			showAppCount(recentApps.size());
		}
	}

	private void hideSearch() {
		searchSection.setVisibility(View.INVISIBLE);
		lastLabel.setVisibility(View.INVISIBLE);
	}

	/**
	 * Runs from onCreateView for every new view hierarchy, so a retained instance gets a fresh
	 * adapter and a re-attached filter watcher after a configuration change.
	 */
	private void bindViews(View view) {
		openSettingsButton = view.findViewById(R.id.buttonOpenSettings);
		recyclerView = view.findViewById(R.id.recyclerView);
		permissionLayout = view.findViewById(R.id.linearLayoutPermission);

		lastLabel = view.findViewById(R.id.textViewLastLabel);
		appCountView = view.findViewById(R.id.textViewAppCount);
		appCountTextView = view.findViewById(R.id.textViewAppCountText);
		appCountLayout = view.findViewById(R.id.linearLayoutAppCount);
		searchSection = view.findViewById(R.id.relativeLayoutSearchSection);
		filterField = view.findViewById(R.id.editTextFilter);
		ImageButton clearSearchButton = view.findViewById(R.id.imageButtonClearSearch);
		clearSearchButton.setOnClickListener(this);
		addFilterListener();

		// A fresh adapter for each view; onResume hands it to the RecyclerView.
		adapter = new RecentlyUsedAdapter(getActivity(), this);
		listWidth = getListWidth();

		progressBar = view.findViewById(R.id.progressBar);
		loadedApps = new ArrayList<AppUsageInfo>();
	}

	/**
	 * Every text change, including the empty text set by the clear button, reruns the adapter's
	 * filter with the whole current text.
	 */
	private class FilterTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			adapter.getFilter().filter(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * The list travels in the arguments bundle under "RECENT", which onCreate reads back.
	 */
	public static RecentlyUsedFragment newInstance(final ArrayList<AppUsageInfo> recentlyUsedApps) {
		final RecentlyUsedFragment fragment = new RecentlyUsedFragment();
		final Bundle args = new Bundle();
		args.putParcelableArrayList("RECENT", recentlyUsedApps);
		fragment.setArguments(args);
		return fragment;
	}

	private void removeFilterListener() {
		// Guards the case where onDestroyView runs before bindViews assigned the field.
		if (filterField != null && textWatcher != null) {
			filterField.removeTextChangedListener(textWatcher);
		}

	}

	/**
	 * Fetches off the main thread and shows the progress bar for the length of the load; any
	 * exception is kept in error instead of propagating.
	 */
	private class LoadRecentTask extends AsyncTask<Void, Void, Void> {

		private Exception error;

		@Override
		protected Void doInBackground(Void... params) {
			try {

				AppUsageData appUsageData = AppUsageCollector.getAppUsageData();
				loadedApps = appUsageData.getRecentlyUsedList();

			} catch (Exception e) {
				error = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			// The progress bar is hidden whether the load succeeded or failed.
			progressBar.setVisibility(View.GONE);
			if (error == null) {
				// On failure nothing is passed on, so the rows from the previous load stay
				// visible.
				setRecentApps(loadedApps);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

	}

	void setRecentApps(List<AppUsageInfo> recentApps) {
		// The cast requires an ArrayList; any other List implementation throws ClassCastException
		// here.
		this.recentApps = (ArrayList<AppUsageInfo>)recentApps;

		// A result that arrives after the fragment is detached is stored but not drawn.
		if (isAdded()) {
			showApps(recentApps);

		}
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, so fields such as recentApps and context
		// persist while onCreateView rebuilds the views.
		setRetainInstance(true);

		if (getArguments() != null) {
			// fetch the arguments
			recentApps = getArguments().getParcelableArrayList("RECENT");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_recently_used, container, false);
		bindViews(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		removeFilterListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume; the search section is made invisible rather than gone, so it
		// keeps its space in the layout.
		if (AppUsageCollector.hasUsageStatsPermission()) {
			hidePermissionLayout();
			showSearch();
			recyclerView.setVisibility(View.VISIBLE);
			recyclerView.setAdapter(adapter);

			loadRecentlyUsed();

		} else {
			showPermissionLayout();
			hideSearch();

			recyclerView.setVisibility(View.GONE);
			// The settings button gets its listener only in this branch, where the permission
			// panel is visible.
			openSettingsButton.setOnClickListener(this);

		}

	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A non-null activity means the fragment is attached; a load starts each time the page
		// becomes visible with permission held.
		if ((null != getActivity()) && (isVisibleToUser)) {
			if (AppUsageCollector.hasUsageStatsPermission()) {
				loadRecentlyUsed();
			}
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.buttonOpenSettings:
			// The service is enqueued before the settings screen opens.
			startPermissionService();
			openUsageSettings();
			break;
		case R.id.imageButtonClearSearch:
			// Clearing the text fires FilterTextWatcher, which refilters with the empty string.
			filterField.setText("");
			break;

		default:
			break;
		}
	}

	public void showList() {
		// Looked up beside the list, since getView() is null when a load ends after onDestroyView.
		TextView empty = ((View) recyclerView.getParent()).findViewById(R.id.empty);
		// Hides the empty message and shows the list; showEmptyMessage does the reverse.
		empty.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
	}

	public void showAppCount(final int appCount) {
		// Example: 1 gives "1 " with the singular label and 12 gives "12 " with the plural one;
		// the trailing space separates number and word.
		String appCountString = AppUtils.numberFormatting(appCount);
		appCountView.setText(appCountString + " ");
		appCountLayout.setVisibility(View.VISIBLE);
		if (appCount == 1) {
			appCountTextView.setText(getString(R.string.label_application));
		} else {
			appCountTextView.setText(getString(R.string.label_applications));
		}
	}

	public void showEmptyMessage() {
		// show empty message
		TextView empty = ((View) recyclerView.getParent()).findViewById(R.id.empty);
		empty.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
	}

	private void hidePermissionLayout() {
		permissionLayout.setVisibility(View.GONE);
	}

	private void addFilterListener() {
		filterField.addTextChangedListener(textWatcher);

	}

	private void showPermissionLayout() {
		permissionLayout.setVisibility(View.VISIBLE);
	}

}

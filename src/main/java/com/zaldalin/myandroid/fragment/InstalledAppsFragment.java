/*
 * Shows the device's installed applications in a searchable, sortable list. onActivityCreated
 * finds the views and builds or reuses the adapter, then initalizeView starts
 * InstalledPackagesAsyncTask, which loads and sorts the apps off the UI thread; onPostExecute
 * hands the result to onSearchedAppListObtained, which updates the title count, reveals the list
 * and search box, re-applies any typed search text and enables the sort menu. The fragment is
 * retained, so the adapter and task survive activity recreation, and the sort choice is also saved
 * in the state bundle as integer codes. Package add and remove broadcasts, registered on attach,
 * reload the list at once while the fragment is started, or defer the reload to onStart.
 */
package com.zaldalin.myandroid.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.adapter.InstalledApplicationsAdapter;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.listeners.RowItemInterface;
import com.zaldalin.myandroid.manager.MyAppsTaskManager;
import com.zaldalin.myandroid.model.InstalledApplicationInfo;
import com.zaldalin.myandroid.util.AppUtil;
import com.zaldalin.myandroid.util.MyAppsSortFieldEnum;
import com.zaldalin.myandroid.util.SortDirectionEnum;

import java.util.List;

public class InstalledAppsFragment extends MasterFragment {
	/**
	 * Bundle keys under which onSaveInstanceState writes the sort codes and
	 * readDataFromSavedInstance reads them back.
	 */
	private static final String KEY_CURRENT_SORT_FIELD = "KEY_CURRENT_SORT_FIELD";
	private static final String KEY_CURRENT_SORT_DIRECTION = "KEY_CURRENT_SORT_DIRECTION";
	/**
	 * Package broadcasts carry a package-scheme data URI, so a filter without this scheme would
	 * not match them.
	 */
	private static final String DATA_SCHEME_PACKAGE = "package";

	private ProgressBar progressBar;
	private ListView listViewApps;
	private InstalledApplicationsAdapter installedApplicationsAdapter;
	private RelativeLayout relativeLayoutSearchSection;
	private EditText editTextFilter;
	private MenuItem menuItemSort;
	private MenuItem menuItemSortByInstallationDateAsc;
	private MenuItem menuItemSortByInstallationDateDesc;
	private MenuItem menuItemSortByAlphabeticallyAsc;
	private MenuItem menuItemSortByAlphabeticallyDesc;
	/**
	 * Most recent load task, null until the first load; its status decides whether initalizeView
	 * restores the UI or loads again, and whether a refresh may start a new task.
	 */
	private InstalledPackagesAsyncTask installedPackagesAsyncTask;

	/**
	 * Name ascending is the default order, replaced by restored state, a notification launch or a
	 * sort menu choice.
	 */
	private MyAppsSortFieldEnum currentSortField = MyAppsSortFieldEnum.APPLICATION_NAME;
	private SortDirectionEnum currentSortDirection = SortDirectionEnum.ASCENDING;

	/**
	 * Written by doInBackground and read by onPostExecute, which passes it to the adapter.
	 */
	private List<RowItemInterface> rowItemList = null;
	private SearchAppsTextWatcher searchAppsTextWatcher;
	/**
	 * One receiver serves both the package-added and package-removed filters.
	 */
	private BroadcastReceiver appUninstallBroadcastReceiver;
	private NetworkChangeBroadcastReceiver networkChangeBroadcastReceiver;

	private boolean isFragmentLaunchedFromAppInstalledNotification = false;
	/**
	 * Pending-reload flag: set when a package broadcast arrives while the fragment is stopped,
	 * consumed and reset by onStart.
	 */
	private boolean refreshApplicationListing = false;
	/**
	 * True between onStart and onStop; the package receiver uses it to choose between reloading
	 * now and deferring.
	 */
	private boolean isFragmentStarted = false;

	public InstalledAppsFragment() {
		// A single watcher instance lets onDestroyView remove the same object that
		// onActivityCreated added.
		searchAppsTextWatcher = new SearchAppsTextWatcher();
	}

	public static InstalledAppsFragment getInstance() {
		InstalledAppsFragment fragment = new InstalledAppsFragment();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered on the application context rather than the activity and paired with the
		// unregister in onDetach.
		registerBroadcastForAppInstallUninstall();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAndroidApplication.getInstance().trackScreenView("Device Apps");
		// The sort order is restored here so onActivityCreated and the load task already see it.
		if (savedInstanceState != null) {
			readDataFromSavedInstance(savedInstanceState);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.my_apps_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A launch from the install notification sorts newest installs first, but only when the
		// screen is first created, so a sort picked later survives rotation. The setter must be
		// called before this point.
		if(isFragmentLaunchedFromAppInstalledNotification && savedInstanceState == null) {
			currentSortField = MyAppsSortFieldEnum.INSTALLATION_DATE;
			currentSortDirection = SortDirectionEnum.DESCENDING;
		}

		setTitle();
		// Keeps this instance, with its adapter and task, across activity recreation, which is why
		// the adapter check below can find an existing adapter.
		setRetainInstance(true);

		View view = getView();

		relativeLayoutSearchSection = (RelativeLayout) view.findViewById(R.id.relativeLayoutSearchSection);
		editTextFilter = (EditText) view.findViewById(R.id.editTextFilter);
		ImageButton imageButtonClearSearch = (ImageButton) view.findViewById(R.id.imageButtonClearSearch);
		imageButtonClearSearch.setOnClickListener(new InstalledAppsOnClickListener());
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		listViewApps = (ListView) view.findViewById(R.id.listViewApps);

		// A fresh adapter is given the current sort criteria so it agrees with the order the load
		// task will produce.
		if (installedApplicationsAdapter == null) {
			installedApplicationsAdapter = new InstalledApplicationsAdapter(getActivity().getLayoutInflater(), null);
			installedApplicationsAdapter.setCurrentSortCriteria(currentSortField, currentSortDirection);
		} else {
			// A retained adapter still holds the old activity's inflater, so it is swapped for the
			// new one and the title count is restored from the already loaded list, or 0 if none.
			installedApplicationsAdapter.setLayoutInflater(getActivity().getLayoutInflater());

			List<InstalledApplicationInfo> originalAppList = installedApplicationsAdapter.getOriginalApplicationList();
			int applicationCount = 0;
			if (originalAppList != null) {
				applicationCount = originalAppList.size();
			}

			setTitleWithAppCount(applicationCount);
		}

		// The list view is new on each view creation, so the adapter is set every time.
		listViewApps.setAdapter(installedApplicationsAdapter);
		setHasOptionsMenu(true);

		// Added here and removed in onDestroyView, so a discarded view does not keep the watcher.
		setTextWatcher();

		// Must follow the view lookups above, because it changes their visibility.
		initalizeView();
	}

	@Override
	public void onStart() {
		super.onStart();
		isFragmentStarted = true;
		// Applies a package change that arrived while the fragment was stopped.
		if (refreshApplicationListing) {
			refreshApplicationListing = false;
			refreshApplicationListing();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);

		// Stored as integer codes; readDataFromSavedInstance maps them back to enum values.
		bundle.putInt(KEY_CURRENT_SORT_FIELD, currentSortField.getCode());
		bundle.putInt(KEY_CURRENT_SORT_DIRECTION, currentSortDirection.getCode());
	}

	@Override
	public void onStop() {
		super.onStop();
		isFragmentStarted = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		removeTextWatcher();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// For a retained fragment this runs only on a real destroy, not on rotation, so a load in
		// progress survives configuration changes.
		cancelAsyncTask();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Matches the registration done in onAttach.
		unRegisterBroadcastForAppInstallUninstall();
		cleanAdapterInstanceOnConfigruationChange();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		changeMenuSettings(menu, inflater);

		/*The sort menu is only enabled once the application list has been fetched*/
		if(installedPackagesAsyncTask != null && installedPackagesAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			enableSortApplicationsMenu();
		}

		// All four items must be found before prepareSortSubMenu, which calls setVisible on each
		// of them.
		menuItemSortByInstallationDateAsc = menu.findItem(R.id.menu_item_sort_date_wise_asc);
		menuItemSortByInstallationDateDesc = menu.findItem(R.id.menu_item_sort_date_wise_desc);

		menuItemSortByAlphabeticallyAsc = menu.findItem(R.id.menu_item_sort_alphabetically_asc);
		menuItemSortByAlphabeticallyDesc = menu.findItem(R.id.menu_item_sort_alphabetically_desc);

		prepareSortSubMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flagSubMenmItemSelected = false;

		// Each sort item sets both field and direction; any other item, such as share or rate,
		// leaves the sort untouched.
		switch (item.getItemId()) {
		case R.id.menu_item_sort_date_wise_asc:
			currentSortField = MyAppsSortFieldEnum.INSTALLATION_DATE;
			currentSortDirection = SortDirectionEnum.ASCENDING;
			flagSubMenmItemSelected = true;
			break;

		case R.id.menu_item_sort_date_wise_desc:
			currentSortField = MyAppsSortFieldEnum.INSTALLATION_DATE;
			currentSortDirection = SortDirectionEnum.DESCENDING;
			flagSubMenmItemSelected = true;
			break;

		case R.id.menu_item_sort_alphabetically_asc:
			currentSortField = MyAppsSortFieldEnum.APPLICATION_NAME;
			currentSortDirection = SortDirectionEnum.ASCENDING;
			flagSubMenmItemSelected = true;
			break;

		case R.id.menu_item_sort_alphabetically_desc:
			currentSortField = MyAppsSortFieldEnum.APPLICATION_NAME;
			currentSortDirection = SortDirectionEnum.DESCENDING;
			flagSubMenmItemSelected = true;
			break;


		default:
			break;
		}

		// Only a sort choice reorders the adapter and refreshes which sort options are visible.
		if(flagSubMenmItemSelected) {
			sortAppsList();
			prepareSortSubMenu();
		}
		// The super result is returned even when a sort item was handled here.
		return super.onOptionsItemSelected(item);
	}

	private void registerNetworkReceiver() {
		Context context = MyAndroidApplication.getAppContext();

		networkChangeBroadcastReceiver = new NetworkChangeBroadcastReceiver();

		// Listens for connectivity changes on the application context with
		// NetworkChangeBroadcastReceiver.
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(networkChangeBroadcastReceiver, intentFilter);
	}

	private void registerBroadcastForAppInstallUninstall() {

		appUninstallBroadcastReceiver = new AppUninstallBroadcastReceiver();
		Context context = MyAndroidApplication.getAppContext();

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme(DATA_SCHEME_PACKAGE);
		context.registerReceiver(appUninstallBroadcastReceiver, intentFilter);

		// A second filter for additions is registered to the same receiver, so both events reach
		// one onReceive.
		intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addDataScheme(DATA_SCHEME_PACKAGE);
		context.registerReceiver(appUninstallBroadcastReceiver, intentFilter);
	}

	private void readDataFromSavedInstance(Bundle savedInstanceState) {
		// getInt yields 0 for a missing key; a code matching neither enum value leaves the current
		// default in place.
		int currentSortFieldCode = savedInstanceState.getInt(KEY_CURRENT_SORT_FIELD);
		int currentSortDirectionCode =savedInstanceState.getInt(KEY_CURRENT_SORT_DIRECTION);

		if(currentSortFieldCode == MyAppsSortFieldEnum.APPLICATION_NAME.getCode()) {
			currentSortField = MyAppsSortFieldEnum.APPLICATION_NAME;		
		}else if(currentSortFieldCode == MyAppsSortFieldEnum.INSTALLATION_DATE.getCode()) {
			currentSortField = MyAppsSortFieldEnum.INSTALLATION_DATE;
		}

		if (currentSortDirectionCode == SortDirectionEnum.ASCENDING.getCode()) {
			currentSortDirection = SortDirectionEnum.ASCENDING;
		}else if(currentSortDirectionCode == SortDirectionEnum.DESCENDING.getCode()) {
			currentSortDirection = SortDirectionEnum.DESCENDING;
		}
	}

	private void setTitle() {		
		String title = getString(R.string.search);
		getActivity().setTitle(title);
	}

	/**
	 * Example: with appCount 42 the title becomes the search string followed by " (42)", the
	 * digits formatted by AppUtil.numberFormatting.
	 */
	private void setTitleWithAppCount(int appCount) {		
		String appCountInLocalLanguage = AppUtil.numberFormatting(appCount);
		String title = getString(R.string.search);
		title = new StringBuilder(title).append(" (").append(appCountInLocalLanguage).append(")").toString();
		getActivity().setTitle(title);
	}

	/**
	 * Must be called before onActivityCreated, and only takes effect when there is no saved state.
	 */
	public void setFragmentLaunchedFromAppInstalledNotification() {
		isFragmentLaunchedFromAppInstalledNotification = true;
	}

	private void initalizeView() {
		if (installedPackagesAsyncTask != null) {
			/*Retained fragment on a recreated activity: restore the UI from the existing task state*/

			initalizeOnConfiguraitonChange();
		} else {
			runAsynTaskForApplicationListing();
		}
	}

	private void refreshApplicationListing() {
		// A PENDING or RUNNING task makes this call do nothing, so two loads never run at once
		// from here.
		if (installedPackagesAsyncTask != null) {
			AsyncTask.Status asyncTaskStatus = installedPackagesAsyncTask.getStatus();
			if (asyncTaskStatus == AsyncTask.Status.FINISHED) {
				runAsynTaskForApplicationListing();
			}
		} else {
			runAsynTaskForApplicationListing();
		}
	}

	private void removeTextWatcher() {
		// Guards against onDestroyView running before the edit text or watcher exists.
		if(editTextFilter != null && searchAppsTextWatcher != null) 
		editTextFilter.removeTextChangedListener(searchAppsTextWatcher);	
	}

	private void unRegisterBroadcastForAppInstallUninstall() {
		if (appUninstallBroadcastReceiver != null) {
			Context context = MyAndroidApplication.getAppContext();
			context.unregisterReceiver(appUninstallBroadcastReceiver);
		}
	}

	private void cleanAdapterInstanceOnConfigruationChange() {
		/*Releases the adapter's references when the fragment is detached*/
		if(installedApplicationsAdapter != null) {
			installedApplicationsAdapter.cleanAdpater();
		}		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void changeMenuSettings(Menu menu, MenuInflater inflater) {
		menuItemSort = menu.findItem(R.id.menu_item_sort);
		menuItemSort.setVisible(true);

		// setShowAsAction exists only from Honeycomb, so older devices skip these calls; the
		// annotation covers the lint check for the newer API.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			MenuItem menuItemShare = menu.findItem(R.id.menu_item_share);
			MenuItem menuItemRate = menu.findItem(R.id.menu_item_rate);

			menuItemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			menuItemRate.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
	}

	private void enableSortApplicationsMenu() {
		if (menuItemSort != null) {
			menuItemSort.setEnabled(true);
		}
	}

	/**
	 * Hides all four options, then shows two: the other field in its default direction and the
	 * current field in the opposite direction. Example: INSTALLATION_DATE with DESCENDING shows
	 * alphabetical ascending and date ascending.
	 */
	private void prepareSortSubMenu() {
		menuItemSortByAlphabeticallyAsc.setVisible(false);
		menuItemSortByAlphabeticallyDesc.setVisible(false);

		menuItemSortByInstallationDateDesc.setVisible(false);
		menuItemSortByInstallationDateAsc.setVisible(false);

		if(currentSortField == MyAppsSortFieldEnum.APPLICATION_NAME) {
			menuItemSortByInstallationDateDesc.setVisible(true);

			if(currentSortDirection == SortDirectionEnum.ASCENDING) {
				menuItemSortByAlphabeticallyDesc.setVisible(true);
			}else {
				menuItemSortByAlphabeticallyAsc.setVisible(true);
			}

		}else if(currentSortField == MyAppsSortFieldEnum.INSTALLATION_DATE) {
			menuItemSortByAlphabeticallyAsc.setVisible(true);

			if (currentSortDirection == SortDirectionEnum.ASCENDING) {
				menuItemSortByInstallationDateDesc.setVisible(true);
			}else {
				menuItemSortByInstallationDateAsc.setVisible(true);
			}
		}
	}

	private void sortAppsList() {
		// Rows are rebuilt from the same list object passed to sortAppList, without the native ad
		// rows.
		List<InstalledApplicationInfo> sortedList = installedApplicationsAdapter.getOriginalApplicationList();
		MyAppsTaskManager.sortAppList(currentSortField, currentSortDirection, sortedList);
		List<RowItemInterface> installedAppsList = MyAppsTaskManager.prepareInstalledAppsInfoListWithoutNativeAds(sortedList);
		installedApplicationsAdapter.setRowItemList(installedAppsList);
		// The adapter also records the criteria, matching the setup done when it is first created.
		installedApplicationsAdapter.setCurrentSortCriteria(currentSortField, currentSortDirection);
		installedApplicationsAdapter.notifyDataSetChanged();
	}

	/*Shows the progress bar while the task is still pending or running, otherwise shows the loaded list*/
	private void initalizeOnConfiguraitonChange() {
		AsyncTask.Status asyncTaskStatus = installedPackagesAsyncTask.getStatus();
		// A pending or running task will call onPostExecute later, so only the progress bar is
		// shown meanwhile.
		if (asyncTaskStatus == AsyncTask.Status.RUNNING || asyncTaskStatus == AsyncTask.Status.PENDING) {
			showProgressBar();
		} else {
			// A finished task means the retained adapter already holds the data, so only
			// visibility and the empty view need restoring.
			if(installedApplicationsAdapter != null) {
				hideProgressBar();
				showSearchSection();
				showAppListView();
				installedApplicationsAdapter.notifyDataSetChanged();

				setEmptyTextViewOnListView();
			}
		}
	}

	private void runAsynTaskForApplicationListing() {
		// A new task is created on every call, since an AsyncTask instance can be executed only
		// once.
		installedPackagesAsyncTask = new InstalledPackagesAsyncTask();
		installedPackagesAsyncTask.execute();
	}

	private void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	private void showSearchSection() {
		relativeLayoutSearchSection.setVisibility(View.VISIBLE);
	}

	private void hideSearchSection() {
		// INVISIBLE rather than GONE keeps the hidden views' layout space while loading.
		relativeLayoutSearchSection.setVisibility(View.INVISIBLE);
	}

	private void showAppListView() {
		listViewApps.setVisibility(View.VISIBLE);
	}

	private void hideAppListView() {
		listViewApps.setVisibility(View.INVISIBLE);
	}

	private void setEmptyTextViewOnListView() {
		TextView emptyView = (TextView) getView().findViewById(R.id.empty);
		// The ListView shows this view instead of rows when the adapter reports no items.
		listViewApps.setEmptyView(emptyView);
	}

	private void setTextWatcher() {
		editTextFilter.addTextChangedListener(searchAppsTextWatcher);
	}

	private void onSearchedAppListObtained(List<InstalledApplicationInfo> installedAppsList) {
		// The title count is the full loaded list size, not the filtered count.
		int appCount = installedAppsList.size();
		setTitleWithAppCount(appCount);

		hideProgressBar();
		showSearchSection();
		showAppListView();

		// Search text typed while the list was loading is applied to the fresh list.
		handleSearchTextAvailable(installedAppsList);

		setEmptyTextViewOnListView();
		enableSortApplicationsMenu();
	}

	private void handleSearchTextAvailable(List<InstalledApplicationInfo> installedAppsList) {
		Editable editable = editTextFilter.getEditableText();
		String searchText = editable.toString();

		installedApplicationsAdapter.setApplicationList(installedAppsList);

		// Text present: filter the new list; no text: show the whole list and refresh the rows.
		if (AppUtil.containsData(searchText)) {
			installedApplicationsAdapter.getFilter().filter(searchText);
		} else {
			installedApplicationsAdapter.setCurrentApplicationList(installedAppsList);
			installedApplicationsAdapter.notifyDataSetChanged();
		}

	}

	private void cancelAsyncTask() {
		try {
			if (installedPackagesAsyncTask != null) {
				// cancel(true) may interrupt the background work; onPostExecute also checks
				// isCancelled, and any exception from cancel is ignored.
				installedPackagesAsyncTask.cancel(true);
			}
		} catch (Exception exception) {
		}
	}

	private class InstalledAppsOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.imageButtonClearSearch:
				// Clearing the text triggers onTextChanged, which filters again with empty text.
				editTextFilter.setText("");
				break;

			default:
				break;
			}
		}
	}

	private class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle extras = intent.getExtras();
			NetworkInfo.State networkState = null;
			// Broadcasts without extras, or with another action, leave the list unchanged.
			if (extras != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

				NetworkInfo networkInfo = (NetworkInfo) extras.getParcelable("networkInfo");
				if (networkInfo != null) {
					networkState = networkInfo.getState();
				}

				List<InstalledApplicationInfo> sortedList = installedApplicationsAdapter.getOriginalApplicationList();
				// When connected the rows are rebuilt with native ads from the list as it stands;
				// otherwise the list is sorted by the current criteria first and rebuilt without
				// ads.
				if (networkState != null && networkState == NetworkInfo.State.CONNECTED) {
					installedApplicationsAdapter.setRowItemList(MyAppsTaskManager.prepareInstalledAppsInfoListWithNativeAds(sortedList));
				} else {
					MyAppsTaskManager.sortAppList(currentSortField, currentSortDirection, sortedList);
					installedApplicationsAdapter.setRowItemList(MyAppsTaskManager.prepareInstalledAppsInfoListWithoutNativeAds(sortedList));
				}

				installedApplicationsAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Handles both package additions and removals, despite its name.
	 */
	private class AppUninstallBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle extras = intent.getExtras();
			// Broadcasts without extras are ignored.
			if (extras != null) {
				String action = intent.getAction();
				if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
					if (InstalledAppsFragment.this != null) {
						// A started fragment reloads at once; otherwise the flag defers the reload
						// to onStart.
						if(isFragmentStarted) {
							refreshApplicationListing();
						}else {
							refreshApplicationListing = true;
						}
					}
				}
			}
		}
	}

	private class InstalledPackagesAsyncTask extends AsyncTask<Void, Void, List<InstalledApplicationInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before loading, hiding the list and search box behind the
			// progress bar.
			showProgressBar();
			hideSearchSection();
			hideAppListView();
		}

		@Override
		protected List<InstalledApplicationInfo> doInBackground(Void... params) {
			// Runs on a background thread; the list comes back already ordered by the sort
			// criteria read at this moment.
			List<InstalledApplicationInfo> installedAppsList = MyAppsTaskManager.getInstalledApplications(currentSortField, currentSortDirection);
			// Row items are built here too, so the UI thread only has to hand them to the adapter.
			rowItemList = MyAppsTaskManager.prepareInstalledAppsInfoListWithoutNativeAds(installedAppsList);
			
			return installedAppsList;
		}

		@Override
		protected void onPostExecute(List<InstalledApplicationInfo> installedAppsList) {
			// A cancelled task skips all UI updates, so views of a destroyed fragment are not
			// touched.
			if (!isCancelled()) {
				super.onPostExecute(installedAppsList);
				// A null or empty row list leaves the adapter's previous rows in place.
				if (rowItemList != null && !rowItemList.isEmpty()) {
					installedApplicationsAdapter.setRowItemList(rowItemList);
				}

				onSearchedAppListObtained(installedAppsList);
			}
		}
	}

	private class SearchAppsTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int countBefore, int countAfter) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int countBefore, int countAfter) {

			// Nothing is filtered until the original list is loaded and non-empty.
			if (AppUtil.isNotEmpty(installedApplicationsAdapter.getOriginalApplicationList())) {
				// Android filters run asynchronously and publish their results to the adapter
				// later.
				installedApplicationsAdapter.getFilter().filter(s);
			}
		}
	}

}

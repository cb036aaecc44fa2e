/*
 * Lists installed apps with a live count, a search filter, and sorting by name or installation
 * date, and reloads the list when packages are added or removed. A LoadAppsTask does the lookup on
 * a worker thread and stores converted list items in allApps. It then hands the sorted model list
 * to onAppsLoaded, which fills the shared adapter and reveals the search bar, legend and list. The
 * instance is retained, so the adapter, task and sort fields survive configuration changes, and
 * onActivityCreated only rebinds fresh views. Package broadcasts trigger a reload at once, or set
 * reloadPending while stopped for onStart to act on.
 */
package app.camerainfo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;

import app.adapter.AppListAdapter;
import app.device.InstalledAppsFinder;
import app.device.ModelConverter;
import app.model.AppListItem;
import app.model.AppUsageInfo;
import app.util.AppUtils;
import app.util.SortDirection;
import app.util.SortField;

import java.util.List;

public class DeviceAppsFragment extends BaseAdFragment {

    /**
     * Null until the first load. After that, its status decides whether loadOrRefresh starts a
     * load or only redraws, and whether onCreateOptionsMenu enables sorting.
     */
    private LoadAppsTask loadTask;

    /**
     * Survives view recreation. Its getAllApps list is the data that applySort, the search watcher
     * and the count in onActivityCreated work from.
     */
    private AppListAdapter appAdapter;

    private EditText searchField;

    private ProgressBar loadingIndicator;

    /**
     * Null until the first onAttach, which is why unregisterPackageReceiver checks it.
     */
    private BroadcastReceiver packageReceiver;

    private SearchWatcher searchWatcher;

    /**
     * All four sort items are found in onCreateOptionsMenu, and updateSortMenu needs every one of
     * them set.
     */
    private MenuItem sortNameAscItem;

    private MenuItem sortNameDescItem;

    private MenuItem sortDateAscItem;

    private MenuItem sortDateDescItem;

    private TextView appCountView;

    private TextView appCountLabel;

    private LinearLayout appCountContainer;

    /**
     * Null until the menu is built, so enableSortMenu checks it. A load that finishes first is
     * covered by onCreateOptionsMenu.
     */
    private MenuItem sortMenuItem;

    private RelativeLayout legendContainer;


    /**
     * Static, so every instance shares the value last written at the end of onActivityCreated.
     */
    private static int listWidth;

    /**
     * Defaults to name ascending. onCreate may replace this from saved state, and
     * onActivityCreated may switch it to newest installation first.
     */
    private SortField sortField = SortField.APPLICATION_NAME;

    private SortDirection sortDirection = SortDirection.ASCENDING;

    private RelativeLayout searchSection;

    private ListView appListView;

    /**
     * Written on the load task's worker thread and read in onPostExecute after the task ends. It
     * holds the loaded model list converted to list items.
     */
    private List<AppListItem> allApps = null;


    // Whether to apply the default sort when the activity is created
    private boolean resetSort = false;

    // Indicates if a reload of apps is needed after receiving change broadcast from OS
    private boolean reloadPending = false;

    // Indicates if fragment is started
    private boolean started = false;


    public DeviceAppsFragment() {
        // One watcher per instance, so the same object can be removed and added again as views are
        // destroyed and rebuilt.
        searchWatcher = new SearchWatcher();
    }

    public static DeviceAppsFragment newInstance() {
        return new DeviceAppsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_apps, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The notification extra only counts on a fresh start; after a restore, the sort recovered
        // in onCreate is kept. For example, opening from the notification with no saved state
        // starts the list sorted by installation date, newest first.
        if (resetSort || (savedInstanceState == null && getActivity().getIntent().getBooleanExtra("KEY_IS_NOTIFICATION_SCHEDULED", false))) {

            // Set default sort
            sortField = SortField.INSTALLATION_DATE;
            sortDirection = SortDirection.DESCENDING;
        }

        // Keeps this instance across configuration changes. onCreate and onDestroy then do not run
        // again, and only the views are rebuilt.
        setRetainInstance(true);

        View rootView = getView();

        // Link up major UI components
        searchSection = ((RelativeLayout) rootView.findViewById(R.id.relativeLayoutSearchSection));

        legendContainer =(RelativeLayout) rootView.findViewById(R.id.relativeLayoutAppListLegendContainer);

        searchField = ((EditText) rootView.findViewById(R.id.editTextFilter));

        appCountView = ((TextView) rootView.findViewById(R.id.textViewAppCount));

        appCountLabel = ((TextView) rootView.findViewById(R.id.textViewAppCountText));

        appCountContainer = ((LinearLayout) rootView.findViewById(R.id.linearLayoutAppCount));

        ImageButton clearSearchButton = ((ImageButton) rootView.findViewById(R.id.imageButtonClearSearch));
        clearSearchButton.setOnClickListener(new ClearClickListener());

        loadingIndicator = ((ProgressBar) rootView.findViewById(R.id.progressBar));


        appListView = ((ListView) rootView.findViewById(R.id.listViewApps));


        // Init the adapter if needed
        if (appAdapter == null) {

            // The adapter outlives the view. On a later onActivityCreated it is reused, and only its inflater and
            // the displayed count are refreshed.
            appAdapter = new AppListAdapter(this, getActivity().getLayoutInflater(), null);

            appAdapter.setSort(sortField, sortDirection);

        } else {

            // Update inflater to ensure it's not holding an old reference
            appAdapter.setInflater(getActivity().getLayoutInflater());

            // Update the app count
            List<AppUsageInfo> allApps = appAdapter.getAllApps();
            // A null list, before any load has filled the adapter, shows a count of 0.
            int count = (allApps != null) ? allApps.size() : 0;

            updateAppCount(count);
        }

        // Each rebuilt ListView must be bound to the reused adapter again.
        appListView.setAdapter(appAdapter);

        setHasOptionsMenu(true);

        // The same watcher instance is reused, so onDestroyView must detach it before onActivityCreated adds it again.
        addSearchWatcher();

        // On first creation this starts the load. After a rebuild it only redraws from the
        // existing data, or shows the spinner while the task is still running.
        loadOrRefresh();

        listWidth = getListWidth();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on the application context, so it must be unregistered explicitly; onDetach does
        // that.
        registerPackageReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyAndroidApplication.getInstance().trackScreen("Device Apps");

        // Only a recreated fragment has saved state. A retained instance keeps its fields instead.
        if (savedInstanceState != null) {

            restoreSortState(savedInstanceState);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Must run first: it sets sortMenuItem, which the enableSortMenu call just below depends
        // on.
        setupMenu(menu, inflater);

        // Enable sort menu if the apps have already been loaded
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            enableSortMenu();
        }

        // Load the appropriate menu items
        sortDateAscItem = menu.findItem(R.id.menu_item_sort_date_wise_asc);
        sortDateDescItem = menu.findItem(R.id.menu_item_sort_date_wise_desc);
        sortNameAscItem = menu.findItem(R.id.menu_item_sort_alphabetically_asc);
        sortNameDescItem = menu.findItem(R.id.menu_item_sort_alphabetically_desc);

        // Toggle sort menu items as needed
        updateSortMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancel the task
        cancelLoadTask();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeSearchWatcher();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterPackageReceiver();
        releaseAdapter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Stays false for items other than the four sort options, such as share or rate, so those
        // only reach the superclass.
        boolean sortItemSelected = false;

        switch (item.getItemId()) {

            case R.id.menu_item_sort_alphabetically_asc:
                sortField = SortField.APPLICATION_NAME;
                sortDirection = SortDirection.ASCENDING;
                sortItemSelected = true;
                break;
            case R.id.menu_item_sort_alphabetically_desc:
                sortField = SortField.APPLICATION_NAME;
                sortDirection = SortDirection.DESCENDING;
                sortItemSelected = true;
                break;
            case R.id.menu_item_sort_date_wise_asc:
                sortField = SortField.INSTALLATION_DATE;
                sortDirection = SortDirection.ASCENDING;
                sortItemSelected = true;
                break;
            case R.id.menu_item_sort_date_wise_desc:
                sortField = SortField.INSTALLATION_DATE;
                sortDirection = SortDirection.DESCENDING;
                sortItemSelected = true;
                break;

        }


        if (sortItemSelected) {
            // Re-sorts the data the adapter already holds rather than starting a new load.
            applySort();
            updateSortMenu();
        }


        // Even after handling a sort item, the result is whatever the superclass returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Enums are stored by their integer codes; restoreSortState maps them back to constants.
        outState.putInt("KEY_CURRENT_SORT_FIELD", sortField.getCode());
        outState.putInt("KEY_CURRENT_SORT_DIRECTION", sortDirection.getCode());
    }

    @Override
    public void onStart() {

        super.onStart();

        started = true;

        if (reloadPending) {
            // The flag is cleared first, so broadcasts received before the next stop can set it
            // again.
            reloadPending = false;
            reloadIfPending();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void updateAppCount(int count) {
        String countText = AppUtils.numberFormatting(count);
        appCountView.setText(countText + " ");
        appCountContainer.setVisibility(View.VISIBLE);

        // For example, 1 picks the singular label, while 0 and 2 pick the plural. The count text
        // ends with a space to separate it from the label.
        if (count == 1) {

            appCountLabel.setText(getString(R.string.label_application));

        } else {

            appCountLabel.setText(getString(R.string.label_applications));
        }
    }

    private void hideSearchSection() {

        // INVISIBLE rather than GONE keeps the section's space reserved while loading.
        searchSection.setVisibility(View.INVISIBLE);
        legendContainer.setVisibility(View.INVISIBLE);

    }

    /**
     * Called only through loadOrRefresh, which checks that loadTask is non-null. While the task is
     * pending or running, only the spinner is shown, and the task's onPostExecute fills in the
     * rest using the freshly bound views.
     */
    private void refreshApps() {

        AsyncTask.Status status = loadTask.getStatus();

        if (status == AsyncTask.Status.RUNNING || status == AsyncTask.Status.PENDING) {

            showLoadingIndicator();

        } else {

            // A finished task already filled the adapter, so the rebuilt views are revealed and
            // redrawn without loading again.
            if (appAdapter != null) {

                hideLoadingIndicator();
                showSearchSection();
                showAppList();
                appAdapter.notifyDataSetChanged();
                setEmptyView();

            }
        }
    }

    private void loadOrRefresh() {

        if (loadTask != null) {

            refreshApps();

        } else {

            startLoadTask();
        }
    }

    /**
     * Keeps any typed search across a reload. With text present, the filter recomputes the visible
     * subset from the new list; otherwise the new list becomes both the filtered and the full
     * list.
     */
    private void refreshAdapterList(List<AppUsageInfo> filteredApps) {

        String searchText = searchField.getEditableText().toString();

        appAdapter.setFilteredApps(filteredApps);

        // If there's filter text, reapply the filter
        if (AppUtils.containsData(searchText)) {

            appAdapter.getFilter().filter(searchText);

        } else {

            // Simply use the new list as is
            appAdapter.setAllApps(filteredApps);
            appAdapter.notifyDataSetChanged();
        }
    }

    private void onAppsLoaded(List<AppUsageInfo> allAppsList) {

        // Update the app count
        updateAppCount(allAppsList.size());

        hideLoadingIndicator();
        showSearchSection();
        showAppList();
        refreshAdapterList(allAppsList);
        setEmptyView();

        // Enable sort menu if available
        enableSortMenu();
    }

    /**
     * Hides all four items, then, for either known field, shows two: one to switch to the other
     * field and one to reverse the current field. Name ascending shows date descending and name
     * descending; date descending shows name ascending and date ascending.
     */
    private void updateSortMenu() {

        sortNameDescItem.setVisible(false);
        sortNameAscItem.setVisible(false);
        sortDateDescItem.setVisible(false);
        sortDateAscItem.setVisible(false);


        if (sortField == SortField.APPLICATION_NAME) {

            // Show option for date reverse sort
            sortDateDescItem.setVisible(true);

            if (sortDirection == SortDirection.ASCENDING) {

                // Show option to sort descending
                sortNameDescItem.setVisible(true);

            } else {

                // Show option to sort ascending
                sortNameAscItem.setVisible(true);
            }

        } else if (sortField == SortField.INSTALLATION_DATE) {

            // Show option for name reverse sort
            sortNameAscItem.setVisible(true);

            if (sortDirection == SortDirection.ASCENDING) {

                // Show option to sort descending
                sortDateDescItem.setVisible(true);

            } else {

                // Show option to sort ascending
                sortDateAscItem.setVisible(true);
            }
        }
    }

    private void restoreSortState(Bundle savedInstanceState) {

        // Get last selected sort
        int sortFieldVal = savedInstanceState.getInt("KEY_CURRENT_SORT_FIELD");
        // A code that matches neither constant leaves the current field or direction unchanged.
        int sortDirVal = savedInstanceState.getInt("KEY_CURRENT_SORT_DIRECTION");


        if (sortFieldVal == SortField.APPLICATION_NAME.getCode()) {

            sortField = SortField.APPLICATION_NAME;

        } else if (sortFieldVal == SortField.INSTALLATION_DATE.getCode()) {

            sortField = SortField.INSTALLATION_DATE;
        }

        if (sortDirVal == SortDirection.ASCENDING.getCode()) {

            sortDirection = SortDirection.ASCENDING;

        } else if (sortDirVal == SortDirection.DESCENDING.getCode()) {

            sortDirection = SortDirection.DESCENDING;
        }
    }

    /**
     * Starts a new load only when no task exists or the last one has finished, so a change seen
     * during a running load adds no second load.
     */
    private void reloadIfPending() {

        // Check if the load task is still running
        if (loadTask != null) {

            if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {

                // Task has finished, reload apps
                startLoadTask();
            }

        } else {

            startLoadTask();
        }
    }

    /**
     * One receiver is registered under two filters, one per action. Both filters need the package
     * scheme, because these broadcasts carry a package URI, and a filter without a data scheme
     * would not match them.
     */
    private void registerPackageReceiver() {


        // A new receiver is made on each attach. unregisterReceiver in onDetach removes both of
        // its registrations.
        packageReceiver = new PackageChangeReceiver();

        Context ctx = MyAndroidApplication.getAppContext();


        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");


        ctx.registerReceiver(packageReceiver, filter);

        filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");

        ctx.registerReceiver(packageReceiver, filter);
    }

    private void removeSearchWatcher() {

        // These checks cover onDestroyView running before onActivityCreated has bound the field.
        if (searchField != null && searchWatcher != null) {
            searchField.removeTextChangedListener(searchWatcher);
        }
    }

    private void addSearchWatcher() {

        searchField.addTextChangedListener(searchWatcher);
    }

    private void startLoadTask() {

        // A fresh task is needed each time, because an AsyncTask instance can execute only once.
        loadTask = new LoadAppsTask();
        loadTask.execute();
    }

    private void setEmptyView() {

        // Looked up beside the list, not through getView(), which is null when the load ends while
        // the view is destroyed on the back stack.
        TextView emptyView = ((TextView) ((View) appListView.getParent()).findViewById(R.id.empty));
        appListView.setEmptyView(emptyView); // This will show just when list is empty
    }

    private void showSearchSection() {
        searchSection.setVisibility(View.VISIBLE);
        legendContainer.setVisibility(View.VISIBLE);
    }

    private void showLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    private void showAppList() {
        appListView.setVisibility(View.VISIBLE);
    }

    private void hideAppList() {
        appListView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sorts the adapter's full model list, converts it into new list items, and reapplies any
     * search text so the visible subset follows the new order. The filter only runs when there is
     * both text and loaded data.
     */
    private void applySort() {

        // Re-sort
        List<AppUsageInfo> modelList = appAdapter.getAllApps();

        InstalledAppsFinder.sortAppEntries(sortField, sortDirection, modelList);
        List<AppListItem> allApps = ModelConverter.convertToListItems(modelList);

        appAdapter.setItems(allApps);

        appAdapter.setSort(sortField, sortDirection);

        String filterText = searchField.getText().toString();

        if (!TextUtils.isEmpty(filterText) && AppUtils.isNotEmpty(appAdapter.getAllApps())) {

            appAdapter.getFilter().filter(filterText);
        }

        appAdapter.notifyDataSetChanged();
    }

    private void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            MyAndroidApplication.getAppContext().unregisterReceiver(packageReceiver);
        }
    }

    private void cancelLoadTask() {

        try {

            if (loadTask != null) {
                // Passing true also asks for the worker thread to be interrupted if the lookup is
                // running.
                loadTask.cancel(true);

            }

        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupMenu(Menu menu, MenuInflater inflater) {

        sortMenuItem = menu.findItem(R.id.menu_item_sort);
        sortMenuItem.setVisible(true);

        MenuItem share = menu.findItem(R.id.menu_item_share);
        MenuItem rate = menu.findItem(R.id.menu_item_rate);

        share.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        rate.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    private void enableSortMenu() {

        if (sortMenuItem != null) {
            sortMenuItem.setEnabled(true);
        }
    }

    private void releaseAdapter() {

        if (appAdapter != null) {
            appAdapter.release();
        }
    }

    /**
     * Clears the search text box
     */
    private class ClearClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int clickedId = v.getId();

            if (clickedId == R.id.imageButtonClearSearch) {

                // Emptying the field fires the search watcher, which filters again with an empty
                // query.
                searchField.setText("");
            }
        }
    }


    /**
     * Filters the app list as the search text changes
     */
    private class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Skipped until data exists, so typing during a load does nothing; refreshAdapterList
            // applies the text once the load ends.
            if (AppUtils.isNotEmpty(appAdapter.getAllApps())) {

                appAdapter.getFilter().filter(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class LoadAppsTask extends AsyncTask<Void, Void, List<AppUsageInfo>> {

        @Override
        protected List<AppUsageInfo> doInBackground(Void... voids) {

            // Reads the sort fields from the worker thread as they are when this line runs, so the
            // result follows the sort chosen at that moment.
            List<AppUsageInfo> modelList = InstalledAppsFinder.loadSortedAppEntries(sortField, sortDirection);

            allApps = ModelConverter.convertToListItems(modelList);

            return modelList;
        }

        @Override
        protected void onPostExecute(List<AppUsageInfo> modelList) {

            // After onDestroy cancels the task, the views must not be touched, so the results are
            // dropped.
            if (isCancelled()) {

                return;
            }

            super.onPostExecute(modelList);

            // Load the adapter if needed
            if (allApps != null && !allApps.isEmpty()) {

                appAdapter.setItems(allApps);
            }

            onAppsLoaded(modelList);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the lookup, hiding the list and search bar until
            // onAppsLoaded shows them again.
            showLoadingIndicator();
            hideSearchSection();
            hideAppList();
        }
    }

    /**
     * Receives notification about app (un)installations. Triggers refresh
     */
    private class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();

            // A broadcast without extras returns here, before its action is checked.
            if (extras == null) {
                return;
            }

            String action = intent.getAction();

            if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REMOVED)) {

                if (DeviceAppsFragment.this != null) {


                    // While not started, changes only set a flag. Any number of broadcasts
                    // collapse into one reload in onStart.
                    if (started) {
                        // While started, a change reloads at once unless a load is already
                        // running.
                        reloadIfPending();
                    } else {
                        reloadPending = true;
                    }

                }
            }

        }
    }

}

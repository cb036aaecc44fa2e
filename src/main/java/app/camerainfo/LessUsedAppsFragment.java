/*
 * Lists the least used apps, with a search filter and an app count. onResume checks usage-access
 * permission. With it, the list is shown and LoadUsageDataTask fetches usage data off the main
 * thread, then onAppsLoaded passes the list to updateAppList, which either reapplies the current
 * search text or sorts, converts and shows the full list. Without it, a permission panel appears
 * whose button enqueues DataUsagePermissionService and opens the usage access settings. bindViews
 * creates the views and adapter in onCreateView, and the instance is retained across configuration
 * changes.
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

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.model.AppUsageData;
import com.zaldalin.myandroid.service.DataUsagePermissionService;

import java.util.ArrayList;
import java.util.List;

import app.adapter.LessUsedAppsAdapter;
import app.device.AppUsageCollector;
import app.device.InstalledAppsFinder;
import app.device.ModelConverter;
import app.model.AppListItem;
import app.model.AppUsageInfo;
import app.util.AppUtils;
import app.util.SortField;

public class LessUsedAppsFragment extends BaseAdFragment implements View.OnClickListener
{
    private LinearLayout permissionLayout;
    /**
     * The latest loaded list: it starts from the "LESS" argument in onCreate and is replaced in
     * onAppsLoaded.
     */
    private ArrayList<AppUsageInfo> apps;
    /**
     * Written on the background thread in doInBackground and read on the main thread in
     * onPostExecute; bindViews resets it to an empty list.
     */
    private ArrayList<AppUsageInfo> lessUsedApps;
    private RecyclerView recyclerView;
    private    TextView                 appCountLabel;
    private    Button                   openSettingsButton;
    private    TextView                 appCountValue;
    private    LinearLayout             appCountLayout;
    
    private LessUsedAppsAdapter adapter;
    private    ProgressBar        progressBar;
    /**
     * Static, so all instances share it and it holds the width taken by the most recent bindViews
     * call.
     */
    private static int             listWidth;
    private    Context             attachedContext;
    private RelativeLayout searchSection;
    private EditText searchEditText;
    /**
     * One watcher per fragment: bindViews adds it to each new search box, and onDestroyView
     * removes it from the old one.
     */
    private SearchTextWatcher textWatcher = new SearchTextWatcher();

    private class SearchTextWatcher implements TextWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Each change filters the adapter with the whole current text, not just the typed
            // characters.
            adapter.getFilter().filter(s);
        }
    }

    private class LoadUsageDataTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Set when loading throws; onPostExecute then only hides the progress bar, so a failed
         * load leaves the previous list on screen.
         */
        Exception error;

        @Override protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if( error == null)
                onAppsLoaded( lessUsedApps);
        }

        @Override protected void onPreExecute()
        {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override protected Void doInBackground(Void... voids)
        {
            try
            {
                // Runs off the main thread, so nothing in this try block may touch views.
                AppUsageData appUsageData = AppUsageCollector.getAppUsageData();
                lessUsedApps = appUsageData.getLessUsedList();
            } catch( Exception e)
            {
                error = e;
            }

            return null;
        }
    }

    private void startUsageService()
    {
        Intent serviceIntent = new Intent(attachedContext, DataUsagePermissionService.class);
        // Enqueued with job id 3; work for the same service class must keep using one id.
        JobIntentService.enqueueWork(attachedContext, DataUsagePermissionService.class, 3, serviceIntent);
    }

    private void loadUsageData()
    {
        new LoadUsageDataTask().execute();
    }

    private void openUsageAccessSettings()
    {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // NO_HISTORY drops the settings screen from the back stack once the user leaves it, and
        // EXCLUDE_FROM_RECENTS keeps it out of the recent tasks list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The permission change is picked up in onResume, which runs again when the settings
        // screen closes.
        startActivityForResult( intent, 1);
    }

    private void updateAppList(List<AppUsageInfo> apps)
    {
        // Non-empty search text reruns the filter on the new list instead of showing every app.
        String searchText = searchEditText.getEditableText().toString();
        adapter.setLessUsedApps( apps);

        if( AppUtils.containsData( searchText))
            adapter.getFilter().filter( searchText);
        else
        {
            adapter.setLessUsedApps( apps); // set latest list to the adapter
            // The list is sorted in place, so the caller's list and this.apps end up in LESS_USED
            // order too.
            InstalledAppsFinder.sortUsageEntries(SortField.LESS_USED, apps);
            List<AppListItem> items = ModelConverter.convertToListItems(apps);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

        // A null or empty list leaves the count view as it was.
        if( AppUtils.isNotEmpty( apps))
            showAppCount( apps.size());
    }

    private void bindViews( View root)
    {
        recyclerView = root.findViewById(R.id.recyclerView);
        permissionLayout = root.findViewById(R.id.linearLayoutPermission);
        openSettingsButton = root.findViewById(R.id.buttonOpenSettings);
        appCountValue = root.findViewById(R.id.textViewAppCount);
        appCountLabel = root.findViewById( R.id.textViewAppCountText);
        appCountLayout = root.findViewById( R.id.linearLayoutAppCount);
        searchSection = root.findViewById( R.id.relativeLayoutSearchSection);
        searchEditText = root.findViewById(R.id.editTextFilter);
        // Cleared before the watcher is attached on the next lines, so a recreated view starts
        // unfiltered without a filter call.
        searchEditText.setText("");
        ImageButton clearButton = root.findViewById(R.id.imageButtonClearSearch);
        clearButton.setOnClickListener(this);
        addSearchWatcher();
        // Each new view gets a new adapter, which onResume attaches to the RecyclerView.
        adapter = new LessUsedAppsAdapter(getActivity(), this);
        // getListWidth needs getActivity, which is set by the time onCreateView runs.
        listWidth = getListWidth();
        progressBar = root.findViewById(R.id.progressBar);
        lessUsedApps = new ArrayList<>();
    }

    public static LessUsedAppsFragment newInstance(ArrayList<AppUsageInfo> apps)
    {
        LessUsedAppsFragment fragment = new LessUsedAppsFragment();
        Bundle args = new Bundle();
        // Stored under "LESS", the key onCreate reads back.
        args.putParcelableArrayList( "LESS", apps);
        fragment.setArguments( args);
        return fragment;
    }

    private void removeSearchWatcher()
    {
        if( searchEditText!=null && textWatcher!=null)
            searchEditText.removeTextChangedListener(textWatcher);
    }

    void onAppsLoaded(List<AppUsageInfo> apps)
    {
        // The cast matches the field's type; the task passes its ArrayList here.
        this.apps = (ArrayList<AppUsageInfo>) apps;

        // The task can finish after the fragment is detached; isAdded keeps getString and the view
        // updates from running then.
        if (isAdded())
            updateAppList( apps);
    }

    @Override public void onAttach(Context context)
    {
        super.onAttach(context);
        attachedContext = context;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across rotation, and onCreate runs once for it, so
        // the arguments are read only once.
        setRetainInstance( true);
        if( getArguments()!=null)
            apps = getArguments().getParcelableArrayList("LESS");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_less_used, container, false);
        bindViews( root);
        return root;
    }

    @Override public void onDestroyView()
    {
        super.onDestroyView();
        removeSearchWatcher();
    }

    @Override public void onResume()
    {
        super.onResume();

        // Checked on every resume, so after access is granted in settings, coming back shows the
        // list.
        if( AppUsageCollector.hasUsageStatsPermission())
        {
            hidePermissionLayout();
            showSearchSection();
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
            loadUsageData();
        } else
            {
                showPermissionLayout();
                hideSearchSection();
                recyclerView.setVisibility( View.GONE);
                // The settings button gets its listener only on this path, where the button is
                // visible.
                openSettingsButton.setOnClickListener(this);
            }

    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Can be called before the fragment is attached; the getActivity check skips the load
        // then, and onResume loads later.
        if( getActivity()!=null && isVisibleToUser && AppUsageCollector.hasUsageStatsPermission())
            loadUsageData();
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.buttonOpenSettings:
                // The service is enqueued before the settings screen opens.
                startUsageService();
                openUsageAccessSettings();
                break;
            case R.id.imageButtonClearSearch:
                // Clearing the text fires onTextChanged, so the filter runs again with an empty
                // string.
                searchEditText.setText("");
                break;
        }
    }

    public void showAppList()
    {
        // Looked up beside the list, since getView() is null when a load ends after onDestroyView.
        ((View) recyclerView.getParent()).findViewById( R.id.empty).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showAppCount(int count)
    {
        String appCountString = AppUtils.numberFormatting( count);
        // A trailing space separates the number from the label beside it.
        appCountValue.setText( appCountString + " " );
        appCountLayout.setVisibility(View.VISIBLE);
        // A count of 1 selects the singular label; 0 and every other count use the plural.
        if( count == 1)
            appCountLabel.setText(getString( R.string.label_application));
        else
            appCountLabel.setText(getString( R.string.label_applications));
    }

    public void showEmptyView()
    {
        ((View) recyclerView.getParent()).findViewById( R.id.empty).setVisibility(View.VISIBLE);
        // Same lookup as showAppList, with the visibility of the list and the empty view swapped.
        recyclerView.setVisibility(View.GONE);
    }

    private void showSearchSection()
    {
        searchSection.setVisibility(View.VISIBLE);
    }

    private void hidePermissionLayout()
    {
        permissionLayout.setVisibility(View.GONE);
    }

    private void hideSearchSection()
    {
        // INVISIBLE rather than GONE keeps the section's space, so the list does not shift when
        // the search section returns.
        searchSection.setVisibility(View.INVISIBLE);
    }

    private void addSearchWatcher()
    {
        searchEditText.addTextChangedListener(textWatcher);
    }

    private void showPermissionLayout()
    {
        permissionLayout.setVisibility(View.VISIBLE);
    }

}

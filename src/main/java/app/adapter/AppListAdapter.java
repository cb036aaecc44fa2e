/*
 * Backs a searchable, sortable ListView of installed apps. The constructor stores the fragment's
 * AppUsageInfo list as the base list for filtering. Rows come from items, which stays null, and
 * the list empty, until a filter run or setItems fills it. A filter run picks base-list entries by
 * name, sorts them by the stored sort field and direction, turns them into AppListItem rows and
 * reports the count back to the fragment. Each row shows icon, name and install date; for
 * manageable apps it also opens the app on tap and offers uninstall.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.AppListItem;
import app.model.AppUsageInfo;
import app.camerainfo.DeviceAppsFragment;
import app.device.InstalledAppsFinder;
import app.device.ModelConverter;
import app.util.AppUtils;
import app.util.SortDirection;
import app.util.SortField;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;

import java.util.List;

public class AppListAdapter extends BaseAdapter implements Filterable {
    private DeviceAppsFragment listener;
    private List<AppUsageInfo> allApps;
    /**
     * ListView requires every value from getItemViewType to be between 0 and this count minus one;
     * typeApp and typeOther are 0 and 1.
     */
    private final int viewTypeCount = 2;
    private final int typeApp = 0;
    private final int typeOther = 1;
    /**
     * These are the rows actually shown; getCount and getItem treat null as an empty list.
     */
    private List<AppListItem> items = null;
    private PackageManager packageManager = null;
    /**
     * This app's own package, passed to AppUtils.isManageable together with each row's package.
     */
    private String packageName = null;
    /**
     * The list the filter reads from; it starts as the same list object as allApps.
     */
    private List<AppUsageInfo> filteredApps;
    private LayoutInflater inflater = null;
    private SortField sortField = SortField.APPLICATION_NAME;
    private SortDirection sortOrder = SortDirection.ASCENDING;

    public AppListAdapter(DeviceAppsFragment listener, LayoutInflater layoutInflater, List<AppUsageInfo> allApps) {
        super();
        Context context = MyAndroidApplication.getAppContext();
        this.listener = listener;
        packageManager = context.getPackageManager();
        inflater = layoutInflater;
        this.allApps = allApps;
        this.filteredApps = allApps;
        packageName = context.getPackageName();
    }


    /**
     * The click handler puts the row's AppUsageInfo into the view's tag just before calling.
     * System apps go to AppUtils.handleSystemAppUninstall, all others to AppUtils.uninstallApp
     * with their package.
     */
    private void onDeleteClicked(View view) {
        AppUsageInfo app = (AppUsageInfo) view.getTag();
        if (app.isSystemApp()) {
            AppUtils.handleSystemAppUninstall();
        } else {
            AppUtils.uninstallApp(app.getAppPackageName());
        }
    }

    private void openApp(View view) {
        AppUsageInfo app = (AppUsageInfo) view.getTag();
        // This local shadows the packageName field; here it is the tapped app's package, not this
        // app's.
        String packageName = app.getAppPackageName();
        String activityName = app.getAppMainActivityClassName();
        // An explicit intent that names the app's package and main activity class directly.
        Intent intent = new Intent();
        intent.setClassName(packageName, activityName);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        int launchFlags = Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.addFlags(launchFlags);
        try {
            MyAndroidApplication.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the view with the data at the specified position
     */
    private View bindAppRow(View view, int position) {
        // getItem returns null when items is null, and the row view is then returned as it came
        // in.
        final AppUsageInfo app = (AppUsageInfo) getItem(position);
        if (app == null) {
            return view;
        }

        // Set app icon
        ImageView appIcon = (ImageView) view.findViewById(R.id.imageViewAPKIcon);

        Drawable appDrawable = app.getResolveInfo().loadIcon(packageManager);
        if (appDrawable != null) {
            // A BitmapDrawable's bitmap is set directly; any other drawable type is set as it is.
            if (appDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) appDrawable).getBitmap();
                appIcon.setImageBitmap(bitmap);
            } else {
                appIcon.setImageDrawable(appDrawable);
            }
        }
        RelativeLayout layoutContainer = (RelativeLayout) view.findViewById(R.id.relativeLayoutAppListItemContainer);

        String pkgName = app.getAppPackageName();
        // Computed once and used for both the row tap and the delete button below.
        boolean isManageable = AppUtils.isManageable(packageName, pkgName);
        if (isManageable) {
            layoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The app captured at bind time goes into the tag because openApp and
                    // onDeleteClicked read it from there.
                    view.setTag(app);
                    openApp(view);
                }
            });
        } else {
            // Rows are recycled through convertView, so the listener must be cleared. Otherwise a
            // row reused for an unmanageable app would still launch the app it showed before.
            layoutContainer.setOnClickListener(null);
        }

        TextView appName = (TextView) view.findViewById(R.id.appname);
        String appLabel = app.getApplicationName();
        if (appLabel != null) {
            appName.setText(appLabel.trim());
        }


        // The pattern gives the day of month, the short month name and a two-digit year.
        String appInstalledDate = AppUtils.getFormattedDate(app.getInstallationDate(), "d MMM yy");
        TextView dateInstall = (TextView) view.findViewById(R.id.textViewInstallationDate);
        dateInstall.setText(appInstalledDate);

        ImageView deleteButton = (ImageView) view.findViewById(R.id.imageViewDelete);
        if (isManageable) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setTag(app);
                    onDeleteClicked(view);
                }
            });
        } else {
            // INVISIBLE keeps the button's space in the layout. An invisible view takes no clicks,
            // so a listener left from an earlier bind cannot fire.
            deleteButton.setVisibility(View.INVISIBLE);
        }


        return view;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int location) {
        return items != null ? items.get(location) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever filtering reorders or removes rows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // There is no null check because the list view only asks for positions below getCount,
        // which is 0 while items is null.
        AppListItem item = items.get(position);
        if (item instanceof AppUsageInfo) {
            return typeApp;
        } else {
            return typeOther;
        }
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent. This needs a live inflater, so after release()
            // setInflater must be called before new rows are created.
            convertView = inflater.inflate(R.layout.my_apps_list_item, null);
        }
        bindAppRow(convertView, position);
        return convertView;
    }


    /**
     * Only stores the order; it takes effect at the next filter run, since sorting happens in
     * performFiltering.
     */
    public void setSort(SortField field, SortDirection sortDirection) {
        sortField = field;
        sortOrder = sortDirection;
    }


    /**
     * Releases the layout inflater.
     */
    public void release() {
        inflater = null;
    }


    @Override
    public Filter getFilter() {
        // Returns a new filter on each call. Android's Filter runs performFiltering on a worker
        // thread and publishResults on the UI thread.
        return new AppFilter();
    }

    /**
     * Custom filter logic.
     */
    private class AppFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults filterResults = new FilterResults();
            if (filteredApps == null) {
                return filterResults;
            }
            List<AppUsageInfo> tempList;

            if ((charSequence == null) || (charSequence.toString().equals(""))) {
                tempList = filteredApps;
            } else {

                String filterPattern = charSequence.toString();
                tempList = InstalledAppsFinder.filterByName(filteredApps, filterPattern);
            }
            InstalledAppsFinder.sortAppEntries(sortField, sortOrder, tempList);

            filterResults.values = tempList;
            filterResults.count = tempList.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // items is replaced only when values is a list, but the fragment always gets the
            // count. So a run with no base list reports 0 and leaves the rows unchanged.
            if (filterResults != null) {
                if ((filterResults.values != null) && (filterResults.values instanceof List)) {
                    List<AppUsageInfo> filteredAppsList = (List<AppUsageInfo>) filterResults.values;
                    items = ModelConverter.convertToListItems(filteredAppsList);
                    notifyDataSetChanged();
                }
                listener.updateAppCount(filterResults.count);
            }
        }
    }

    public List<AppUsageInfo> getAllApps() {
        // Returns the list the filter reads, not the allApps field.
        return filteredApps;
    }

    public void setAllApps(List<AppUsageInfo> allApps) {
        this.allApps = allApps;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setFilteredApps(List<AppUsageInfo> filteredApps) {
        // The new list is used from the next filter run on; the rows on screen stay until then.
        this.filteredApps = filteredApps;
    }

    public void setItems(List<AppListItem> items) {
        // This does not call notifyDataSetChanged; the caller must do so for the list to redraw.
        this.items = items;
    }
}

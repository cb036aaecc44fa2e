/*
 * Feeds a RecyclerView with apps the user rarely opens; each row shows the app's name, how long
 * since it was last used, its icon and a delete button. The fragment sets the base list with
 * setLessUsedApps and then runs the filter. The filter picks entries by name, sorts them with
 * SortField.LESS_USED and turns them into AppListItem rows. It then tells the fragment whether to
 * show the list or an empty view, and how many apps matched. Tapping a manageable row launches the
 * app; the delete button starts an uninstall.
 */
package app.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppListItem;
import app.model.AppUsageInfo;
import app.camerainfo.LessUsedAppsFragment;
import app.device.InstalledAppsFinder;
import app.device.ModelConverter;
import app.util.AppUtils;
import app.util.SortField;

import com.zaldalin.myandroid.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Adapter for the list of less used apps.
 */
public class LessUsedAppsAdapter extends RecyclerView.Adapter<LessUsedAppsAdapter.LessUsedViewHolder> implements Filterable {
    /**
     * Starts as an empty list, so a filter run before setLessUsedApps shows the empty view with
     * count 0.
     */
    private List<AppUsageInfo> lessUsedApps = new ArrayList<>();
    private final int typeApp = 0;
    private final int typeOther = 1;
    /**
     * The rows shown; getItemCount treats null as empty until setItems or a filter run fills it.
     */
    private List<AppListItem> items = null;
    private String packageName = null;
    private Context context;
    private PackageManager packageManager = null;
    private LessUsedAppsFragment listener;


    public LessUsedAppsAdapter(Context context, LessUsedAppsFragment listener){
        this.context = context;
        this.listener = listener;
        packageName = context.getPackageName();
        packageManager = context.getPackageManager();
    }

    /**
     * Turns whole days since lastUsedTime into a rough age, testing weeks before months: week =
     * days / 7 and month = days / 30, both rounded down. For example, 20 days gives week 2, so the
     * more_than text, 2 and the weeks text. 45 days is past the week range (week 6) and gives
     * month 1. 250 days gives month 8, which is capped to 6. 400 days gives month 13 and the year
     * text. Under 14 days, or month above 60, leaves count 0 and gives the never_used text.
     */
    private String formatLastUsed(long lastUsedTime){
        String lastUsed = null;
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long timeDuration = (currentTime - lastUsedTime);
        long durationInDays = AppUtils.toDays(timeDuration);
        long count = 0;
        int typeOfUsage = 0;
        long week = durationInDays / 7;
        long month = durationInDays / 30;
        if(week >= 2 && week <=4 ){
            typeOfUsage = 1;
            count = week;
        }else if (month >= 1 && month <= 6){
            typeOfUsage = 2;
            count = month;
        }else if (month > 6 && month <=12){
            typeOfUsage = 2;
            count = 6;
        }else if (month > 12 && month <= 60){
            typeOfUsage = 3;
            count = 1;
        }
        if(count == 0){
            lastUsed = context.getString(R.string.never_used);
        }else{
            lastUsed = formatDuration(count,typeOfUsage);
        }
        return lastUsed;
    }


    /**
     * When no package is stored, the package of the resolve info's activity is used. AppUtils then
     * decides from the context whether it is a system app: system apps go to
     * handleSystemAppUninstall, the others to uninstallApp.
     */
    private void onDeleteClicked(AppUsageInfo appUsageInfo){
        String appPackage = appUsageInfo.getAppPackageName();
        if(appPackage == null){
            appPackage = appUsageInfo.getResolveInfo().activityInfo.packageName;
        }
        boolean isSystemApp = AppUtils.isSystemApp(context,appPackage);
        if(isSystemApp){
            AppUtils.handleSystemAppUninstall();
        }else {
            AppUtils.uninstallApp(appPackage);
        }

    }

    @Override
    public void onBindViewHolder(final LessUsedViewHolder holder, int position) {

        final AppUsageInfo appUsageInfo = (AppUsageInfo) items.get(position);
        ResolveInfo resolveInfo = appUsageInfo.getResolveInfo();
        String appPackage = appUsageInfo.getAppPackageName();
        // The shown name comes from the resolve info through the package manager, not from a
        // stored label.
        String appName = AppUtils.getAppName(resolveInfo, packageManager);
        holder.nameText.setText(appName);

        long lastUsed = appUsageInfo.getLastTimeUsed();
        String lastUsedText = formatLastUsed(lastUsed);
        // The text is the last_used string, a colon and the age from formatLastUsed.
        String lastUsedDuration = context.getString(R.string.last_used)+": "+lastUsedText;
        holder.lastUsedText.setText(lastUsedDuration);

        Drawable appDrawable = appUsageInfo.getResolveInfo().loadIcon(packageManager);
        if (appDrawable != null) {
            if (appDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) appDrawable).getBitmap();
                holder.iconView.setImageBitmap(bitmap);
            } else {
                holder.iconView.setImageDrawable(appDrawable);
            }
        }
        // The delete listener is set for every row; onDeleteClicked picks the system or normal
        // uninstall path.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDeleteClicked(appUsageInfo);
                    }
                }
        );

        boolean isManageable = AppUtils.isManageable(packageName, appPackage);
        if(isManageable){
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.launchApp(appUsageInfo);
                }
            });
        }else {
            // Holders are reused, so the listener is cleared here. Otherwise a holder that last
            // showed a manageable app would still launch it.
            holder.container.setOnClickListener(null);
        }

    }

    @Override
    public LessUsedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout is used for any viewType. attachToRoot is false because the RecyclerView
        // adds the row itself, while the parent still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.less_used_fragment_list_row, parent, false);

        return new LessUsedViewHolder(itemView);
    }

    /**
     * Unlike a filter run, this replaces the rows without telling the fragment about the count or
     * the empty view.
     */
    public void setItems(List<AppListItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        AppListItem item = items.get(position);
        if (item instanceof AppUsageInfo) {
            return typeApp;
        } else {
            return typeOther;
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions are used as ids, so they shift whenever the filter changes the list.
        return position;
    }

    /**
     * Picks the unit string by type: 1 is weeks and 2 is months, each singular when count is 1,
     * and 3 is always the year string. The text is the more_than string, the formatted count and
     * the unit, joined by spaces. Any other type returns null. formatLastUsed only calls this with
     * a non-zero count, and each branch that sets a count also sets type 1, 2 or 3.
     */
    private String formatDuration(long count, int usage){
        int resId = 0 ;

        switch (usage){
            case 1 :
                if(count == 1){
                    resId = R.string.week;
                }else {
                    resId = R.string.weeks;
                }
                break;
            case 2 :
                if(count == 1){
                    resId = R.string.month;
                }else {
                    resId = R.string.months;
                }
                break;
            case 3 :
                resId = R.string.year;
                break;
        }

        String durationText = null;
        if(resId != 0){
            durationText = context.getString(R.string.more_than) + " "+ AppUtils.numberFormatting((int)count)+" "+ context.getString(resId);
        }
        return durationText;

    }

    /**
     * View holder for a row of the less used apps list. It has the view instances for our items.
     */
    static class LessUsedViewHolder extends RecyclerView.ViewHolder {

        private final TextView lastUsedText;
        private final ImageView iconView;
        private final TextView nameText;
        private final ImageView deleteButton;
        private final RelativeLayout container;

        /**
         * Looks the views up once per inflated row, so each bind only sets values.
         */
        LessUsedViewHolder(View itemView) {
            super(itemView);
            lastUsedText = (TextView) itemView.findViewById(R.id.textViewLastUsedDate);
            iconView =  (ImageView) itemView.findViewById(R.id.imageViewAppIcon);
            nameText = (TextView) itemView.findViewById(R.id.textViewAppName);
            deleteButton = (ImageView) itemView.findViewById(R.id.imageViewDelete);
            container = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutLessUsed);
        }


    }

    @Override
    public Filter getFilter() {
        // Returns a new filter on each call; performFiltering runs on a worker thread and
        // publishResults on the UI thread.
        return new LessUsedFilter();
    }

    public void setLessUsedApps(List<AppUsageInfo> lessUsedApps) {
        // Takes effect at the next filter run; items is not touched.
        this.lessUsedApps = lessUsedApps;
    }

    private class LessUsedFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults filterResults = new FilterResults();
            // A null base list gives empty results: values null and count 0. An empty query passes
            // the base list object itself to sortUsageEntries; any other query lets filterByName
            // choose the entries.
            if(lessUsedApps == null){
                return filterResults;
            }
            List<AppUsageInfo> tempList;

            if ((charSequence == null) || (charSequence.toString().equals(""))) {
                tempList=lessUsedApps;
            } else {
                String filterPattern = charSequence.toString();
                tempList = InstalledAppsFinder.filterByName(lessUsedApps,filterPattern);
            }
            InstalledAppsFinder.sortUsageEntries(SortField.LESS_USED, tempList);

            filterResults.values =tempList;
            filterResults.count = tempList.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {


            if(filterResults != null) {
                if ((filterResults.values != null) && (filterResults.values instanceof List)) {
                    List<AppUsageInfo> filteredList = (List<AppUsageInfo>) filterResults.values;
                    items = ModelConverter.convertToListItems(filteredList);
                    // A null or empty row list switches the fragment to the empty view; otherwise
                    // it shows the list.
                    if(items == null || items.size() == 0){
                        listener.showEmptyView();
                    }else {
                        listener.showAppList();
                    }
                    notifyDataSetChanged();
                }
                // The count is reported even when values is null, as after a run with no base
                // list.
                listener.showAppCount(filterResults.count);
            }


        }
    }
}

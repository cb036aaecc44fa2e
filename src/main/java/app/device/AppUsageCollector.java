package app.device;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.model.AppUsageData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.AppUsageInfo;
import app.util.AppUtils;

/**
 * Builds the recently used and less used lists of launchable apps by matching launcher activities
 * with usage stats. Both list builders consume activities from one shared package map, so each
 * activity lands in at most one list.
 */
public class AppUsageCollector {

    //explicitly add activity infos to the provided list.
    private static void addActivityInfos(List<ResolveInfo> activities, ArrayList<AppUsageInfo> appUsageInfo){
        // Each remaining activity becomes its own entry with zero foreground time. An empty list
        // adds nothing.
        int len = activities.size();
        Context app = MyAndroidApplication.getAppContext();
        PackageManager packageManager = app.getPackageManager();
        for (int i = 0; i < len; i++) {
            ResolveInfo launchActivity = activities.get(i);
            AppUsageInfo newApp = new AppUsageInfo();
            ActivityInfo activityInfo = launchActivity.activityInfo;
            String packageName = activityInfo.packageName;
            String activityName = activityInfo.name;
            String appLabel = AppUtils.getAppName(launchActivity, packageManager);

            newApp.setResolveInfo(launchActivity);
            newApp.setAppMainActivityClassName(activityName);
            newApp.setAppPackageName(packageName);
            newApp.setLastTimeUsed(-19800000L);
            newApp.setTotalTimeInForeground(0L);
            newApp.setApplicationName(appLabel);
            appUsageInfo.add(newApp);
        }
    }

    //checks whether the app may read usage statistics.
    public static boolean hasUsageStatsPermission(){
            // checkOpNoThrow reports a mode instead of throwing. Only MODE_ALLOWED counts as
            // granted, so MODE_DEFAULT and every other mode read as not granted.
            Context context = MyAndroidApplication.getAppContext();
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
    }

    //returns usage info for apps not used for more than 15 days.
    //usageStats: return value from queryUsageStats()
    //packageUsedMap: launch activities grouped by package name
    private static ArrayList<AppUsageInfo> matchUsageStats(List<UsageStats> usageStats, Map<String, ArrayList<ResolveInfo>> packageUsedMap){
        // Mutates packageUsedMap. Each matching stats entry consumes one activity from the end of
        // that package's list, and the package leaves the map with its last activity. Example: 2
        // matching entries for a package with 3 activities consume 2 of them, and 1 stays behind
        // for the not-yet-used list.
        ArrayList<AppUsageInfo> appsUsageInfo = new ArrayList<>();
        UsageStats usageInfo;
        int usageStatsLength = usageStats.size();
        AppUsageInfo appInfo = null;
        for(int i = 0; i < usageStatsLength; i++){ //go through usage stats
            usageInfo = usageStats.get(i);
            String packageName = usageInfo.getPackageName();
            int days = daysSinceLastUse(usageInfo);

            // The check is strict, so a package at exactly 15 days falls under the days <= 15 rule
            // of buildRecentlyUsedList instead.
            if(packageUsedMap.containsKey(packageName) && days > 15){
                ArrayList<ResolveInfo> activities = packageUsedMap.get(packageName);
                switch (activities.size()){
                    case 1:
                        appInfo = buildAppInfo(usageInfo, activities.get(0));
                        packageUsedMap.remove(packageName); //last activity of the package, drop the package from the map
                        break;
                    case 0: break;
                    default:
                        int last = activities.size() - 1;
                        appInfo = buildAppInfo(usageInfo, activities.get(last));
                        activities.remove(last);
                }
                appsUsageInfo.add(appInfo);
            }
        }
        return appsUsageInfo;
    }

    /**
     * Returns null when the package cannot be found, so callers must accept a null label.
     */
    private static String getAppLabel(String packageName){
        Context context = MyAndroidApplication.getAppContext();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo;
        String appLabel = null;
        try {
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appLabel = (String)packageManager.getApplicationLabel(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appLabel;

    }

    /* use UsageStatsManager to query yearly usage stats from three years ago up to two weeks ago */
    public static List<UsageStats> queryUsageStats(){
        Context context = MyAndroidApplication.getAppContext();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

        // The window runs from three years ago to two weeks ago, queried in yearly buckets.
        Calendar twoWeeks = Calendar.getInstance();
        twoWeeks.add(Calendar.WEEK_OF_YEAR, -2);
        long twoWeeksMillis = twoWeeks.getTimeInMillis();

        Calendar threeYears = Calendar.getInstance();
        threeYears.add(Calendar.YEAR, -3);
        long threeYearsMillis = threeYears.getTimeInMillis();

        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, threeYearsMillis, twoWeeksMillis);
    }

    /**
     * Collects whatever activities are still in the map after matching. The order follows HashMap
     * iteration, so it is unspecified.
     */
    private static List<ResolveInfo> flattenActivities(Map<String, ArrayList<ResolveInfo>> appLaunchersMap){
        List<ResolveInfo> appList = new ArrayList<>();
        for (Map.Entry<String, ArrayList<ResolveInfo>> entry : appLaunchersMap.entrySet()){
            ArrayList<ResolveInfo> values = entry.getValue();
            int len = values.size();
            for(int i = 0; i < len; i++){
                appList.add(values.get(i));
            }
        }
        return appList;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static int daysSinceLastUse(UsageStats usageStats){
        Calendar lastUsed = Calendar.getInstance();
        lastUsed.setTimeInMillis(usageStats.getLastTimeUsed());
        Calendar today = Calendar.getInstance();
        long elapsedTime = today.getTimeInMillis() - lastUsed.getTimeInMillis();
        return AppUtils.toDays(elapsedTime);
    }

    /**
     * offset is added in the given Calendar field to the current time, so it must be negative for
     * begin to come before end. Example: (DAY_OF_MONTH, -15) covers the last 15 days. The result
     * is keyed by package name.
     */
    public static Map<String, UsageStats> queryAggregatedUsage(int timeUnit, int offset){
        Context context = MyAndroidApplication.getAppContext();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        Calendar cal = Calendar.getInstance();
        long end = cal.getTimeInMillis();
        cal.add(timeUnit, offset);
        long begin = cal.getTimeInMillis();
        return usageStatsManager.queryAndAggregateUsageStats(begin, end);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static AppUsageInfo buildAppInfo(UsageStats usageStats, ResolveInfo activity){
        AppUsageInfo appInfo;
        String packageName = usageStats.getPackageName();
        long totalTimeInForeground = usageStats.getTotalTimeInForeground();
        long lastUsed = usageStats.getLastTimeUsed();
        String activityName = activity.activityInfo.name;
        String appLabel = getAppLabel(packageName);
        appInfo = new AppUsageInfo();
        appInfo.setAppPackageName(packageName);
        appInfo.setTotalTimeInForeground(totalTimeInForeground);
        appInfo.setLastTimeUsed(lastUsed);
        appInfo.setApplicationName(appLabel);
        appInfo.setResolveInfo(activity);
        appInfo.setAppMainActivityClassName(activityName);
        return appInfo;
    }

    /*
    * Splits the launchable apps into two sections:
    * apps used in the last 15 days (recently used) and the remaining, less used apps.
    * Empty lists are returned when usage stats access is not granted.
    * */

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static AppUsageData getAppUsageData(){

        AppUsageData appUsageData = new AppUsageData();

        if(!hasUsageStatsPermission()){
            return appUsageData;
        }

        Map<String, ArrayList<ResolveInfo>> appLaunchersMap = groupActivitiesByPackage();

        // This order is required. The recently used list removes its matched activities from the
        // map, and the less used list then treats everything left over as not yet used. Swapping
        // the two calls would change both lists.
        appUsageData.setRecentlyUsedList(buildRecentlyUsedList(appLaunchersMap));
        appUsageData.setLessUsedList(buildLessUsedList(appLaunchersMap));

        return appUsageData;
    }

    private static ArrayList<AppUsageInfo> buildLessUsedList(Map<String, ArrayList<ResolveInfo>> appLaunchersMap){
        //get usage info for apps not used recently
        List<UsageStats> queryUsage = queryUsageStats();
        // Activities matched here are removed from the map before the leftovers are flattened.
        ArrayList<AppUsageInfo> lessUsedList = matchUsageStats(queryUsage, appLaunchersMap);
        //the apps left in the map have no matching usage stats
        List<ResolveInfo> notYetUsedApps = flattenActivities(appLaunchersMap);
        //add those apps as not yet used. AppUsageInfo used to get app info so it can be put in the view.
        addActivityInfos(notYetUsedApps, lessUsedList);
        return lessUsedList;
    }

    /* go through all apps that can be launched and group their activities by package name */
    private static Map<String, ArrayList<ResolveInfo>> groupActivitiesByPackage(){
        Map<String, ArrayList<ResolveInfo>> appLaunchersMap = new HashMap<>();

        // Within each package, activities keep the order of getLauncherActivities. Matching
        // takes them from the end of the list.
        ArrayList<ResolveInfo> launchActivities = LauncherActivities.getLauncherActivities();
        int len = launchActivities.size();

        for(int i = 0; i < len; i++){
            ResolveInfo app = launchActivities.get(i);
            String applicationPackage = app.activityInfo.packageName;
            if(!appLaunchersMap.containsKey(applicationPackage)){
                ArrayList<ResolveInfo> activitiesList = new ArrayList<>();
                activitiesList.add(app);
                appLaunchersMap.put(applicationPackage, activitiesList); //start a new list
            }
            else{
                appLaunchersMap.get(applicationPackage).add(app);
            }
        }
        return appLaunchersMap;
    }

    //used to build list of apps that have been used in the last 15 days.
    private static ArrayList<AppUsageInfo> buildRecentlyUsedList(Map<String, ArrayList<ResolveInfo>> appLaunchersMap){

        ArrayList<AppUsageInfo> recentApps = new ArrayList<>();

        // Stats are aggregated over the last 15 days. The days <= 15 check then uses each entry's
        // last-used time.
        Map<String, UsageStats> aggregatedUsage = queryAggregatedUsage(Calendar.DAY_OF_MONTH, -15);
        if(aggregatedUsage != null) { /*match the aggregate usage stats with existing apps*/
            AppUsageInfo appInfo = null;
            for (Map.Entry<String, UsageStats> entry : aggregatedUsage.entrySet()) {
                UsageStats aggregate = entry.getValue();
                String packageName = aggregate.getPackageName();
                int days = daysSinceLastUse(aggregate);
                // Each matched entry consumes one activity, exactly as in matchUsageStats.
                if( appLaunchersMap.containsKey(packageName) && days <= 15){
                    ArrayList<ResolveInfo> activities = appLaunchersMap.get(packageName);
                    switch (activities.size()){
                        case 1:
                            appInfo = buildAppInfo(aggregate, activities.get(0)); // get only choice
                            appLaunchersMap.remove(packageName); //last activity of the package, drop the package from the map
                            break;
                        case 0: break; //this should never happen for now
                        default: //when launchers greater than 1
                            int last = activities.size() - 1;
                            appInfo = buildAppInfo(aggregate, activities.get(last));
                            activities.remove(last); //remove the chosen one.
                    }
                    recentApps.add(appInfo);
                }
            }
        }

        return recentApps;
    }
}

/*
 * Builds one AppUsageInfo per launcher activity, holding package, activity class, label,
 * first-install time and a system flag, then filters, copies, sorts or counts those entries.
 * reportRecentInstalls chains loading, sorting newest first and counting recent installs into a
 * notification. loadSortedAppEntries loads, copies and sorts entries for callers. The counting
 * depends on the descending install-date order that sortInstalledApps sets just before it.
 */
package app.device;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.config.AppConfig;
import app.model.AppUsageInfo;
import app.util.AppDateSorter;
import app.util.AppNameSorter;
import app.util.AppUtils;
import app.util.SortDirection;
import app.util.SortField;

public class InstalledAppsFinder {

    /**
     * Case-insensitive substring match that uses the application locale on both sides. A null list
     * or query returns an empty list, and entries with no name never match; for example, the query
     * Cam matches Camera and WebCam.
     */
    public static List<AppUsageInfo> filterByName(List<AppUsageInfo> list, String query) {
        ArrayList<AppUsageInfo> filteredList = new ArrayList<>();
        if (list != null && query != null) {
            query = query.toLowerCase(AppUtils.getApplicationLocale());
            for (AppUsageInfo oApp : list) {
                String applicationName = oApp.getApplicationName();
                if (applicationName != null && applicationName.toLowerCase(AppUtils.getApplicationLocale()).contains(query)) {
                    filteredList.add(oApp);
                }
            }
        }
        return filteredList;
    }

    /**
     * Tries three widening windows in turn and shows one notification for the first window with at
     * least one install. With no installs in the last 7 days but two in the last month, it reports
     * 2 with the last-month text; with none in 3 months it shows nothing.
     */
    public static void reportRecentInstalls() {
        int count = 0;
        Context context = MyAndroidApplication.getAppContext();
        ArrayList<AppUsageInfo> listOfInstalledApps = loadInstalledApps();
        sortInstalledApps(SortField.INSTALLATION_DATE, SortDirection.DESCENDING, listOfInstalledApps);
        count = countInstalledSince(listOfInstalledApps, AppConfig.LAST_7_DAYS);
        if (count < 1) {
            //last month
            count = countInstalledSince(listOfInstalledApps, AppConfig.LAST_MONTH);
            if (count < 1) {
                //last 3 months
                count = countInstalledSince(listOfInstalledApps, AppConfig.LAST_3_MONTHS);
                if (count >= 1) {
                    NotificationHelper.showInstallationNotification(count, context.getString(R.string.last_3moths));
                }
            } else {
                NotificationHelper.showInstallationNotification(count, context.getString(R.string.last_month));
            }
        } else {
            NotificationHelper.showInstallationNotification(count, context.getString(R.string.last_7days));
        }
    }

    /**
     * Counts from the front until the first app installed before the cutoff. With install times
     * 10, 8 and 5 and a cutoff of 6, it counts 10 and 8, stops at 5 and returns 2. The list must
     * already be sorted newest first, or recent apps placed after an older one are not counted.
     */
    private static int countInstalledSince(List<AppUsageInfo> listOfInstalledApps, Long sinceMillis) {
        int count = 0;
        for (AppUsageInfo oApp : listOfInstalledApps) {
            if (oApp.getInstallationDate() < sinceMillis) { //list is sorted newest first, so the rest is older as well
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Makes one entry per launcher activity, so a package with two launcher activities appears
     * twice.
     */
    private static ArrayList<AppUsageInfo> loadInstalledApps() {
        ArrayList<ResolveInfo> listOfResolveInfo = LauncherActivities.getLauncherActivities();
        //list of apps objects that we will return
        Context context = MyAndroidApplication.getAppContext();
        ArrayList<AppUsageInfo> listOfApps = new ArrayList<AppUsageInfo>();
        PackageManager packageManager = context.getPackageManager();
        //get installed apps time info
        for (ResolveInfo oRsInfo : listOfResolveInfo) {
            String applicationName = AppUtils.getAppName(oRsInfo, packageManager);
            long installationTime = getInstallTime(oRsInfo, packageManager);
            ActivityInfo oActivityInfo = oRsInfo.activityInfo;
            boolean isSystemApp = isSystemApp(oActivityInfo);
            AppUsageInfo oAppInfo = new AppUsageInfo();
            oAppInfo.setAppPackageName(oActivityInfo.packageName);
            oAppInfo.setAppMainActivityClassName(oActivityInfo.name);
            oAppInfo.setApplicationName(applicationName);
            oAppInfo.setInstallationDate(installationTime);
            oAppInfo.setSystemApp(isSystemApp);
            oAppInfo.setResolveInfo(oRsInfo);

            listOfApps.add(oAppInfo);
        }

        return listOfApps;
    }

    /**
     * Returns 0 when the package is not found, so such an app sorts as oldest and falls outside
     * any positive cutoff.
     */
    private static long getInstallTime(ResolveInfo oRsInfo, PackageManager packageManager) {
        long installationTime = 0;
        PackageInfo packageInfo = null;
        ActivityInfo oActivityInfo = oRsInfo.activityInfo;
        try {
            packageInfo = packageManager.getPackageInfo(oActivityInfo.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            installationTime = packageInfo.firstInstallTime;
        }
        return installationTime;
    }

    private static boolean isSystemApp(ActivityInfo oActivityInfo) {
        boolean isSystemApp = false;
        // FLAG_SYSTEM is the lowest bit, value 1, so the masked result is either 0 or 1 and
        // comparing with 1 tests that bit.
        if ((oActivityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
            isSystemApp = true;
        }
        return isSystemApp;
    }

    /**
     * Copies the listed fields into a new object, so sorting the copies leaves the source list's
     * order alone; the ResolveInfo reference is shared, not copied. A null input yields null.
     */
    private static AppUsageInfo toAppEntry(AppUsageInfo installedApplicationInfo) {
        AppUsageInfo appUsageUIObject = null;
        if (installedApplicationInfo != null) {
            appUsageUIObject = new AppUsageInfo();
            appUsageUIObject.setAppPackageName(installedApplicationInfo.getAppPackageName());
            appUsageUIObject.setApplicationName(installedApplicationInfo.getApplicationName());
            appUsageUIObject.setAppMainActivityClassName(installedApplicationInfo.getAppMainActivityClassName());
            appUsageUIObject.setInstallationDate(installedApplicationInfo.getInstallationDate());
            appUsageUIObject.setSystemApp(installedApplicationInfo.isSystemApp());
            appUsageUIObject.setResolveInfo(installedApplicationInfo.getResolveInfo());
        }
        return appUsageUIObject;
    }

    /**
     * Returns null rather than an empty list when AppUtils.isNotEmpty rejects the input; otherwise
     * it returns one copy per entry, in the same order.
     */
    public static ArrayList<AppUsageInfo> toAppEntries(List<AppUsageInfo> list) {
        ArrayList<AppUsageInfo> appUsageInfoList = null;
        if (AppUtils.isNotEmpty(list)) {
            appUsageInfoList = new ArrayList<AppUsageInfo>();
            for (AppUsageInfo oAppUsageDetails : list) {
                appUsageInfoList.add(toAppEntry(oAppUsageDetails));
            }
        }
        return appUsageInfoList;
    }

    public static List<AppUsageInfo> loadSortedAppEntries(SortField sortField, SortDirection sortDirection) {
        List<AppUsageInfo> list = null;
        ArrayList<AppUsageInfo> listOfInstalledApps = loadInstalledApps();
        // loadInstalledApps never returns null, so this branch always runs; toAppEntries may still
        // yield null, which sortAppEntries accepts.
        if (listOfInstalledApps != null) {
            list = toAppEntries(listOfInstalledApps);
            sortAppEntries(sortField, sortDirection, list);
        }
        return list;
    }

    /**
     * Sorts in place by last-used time. A null argument, or any field other than RECENTLY_USED or
     * LESS_USED, leaves the list untouched.
     */
    public static void sortUsageEntries(SortField sortField, List<AppUsageInfo> list) {
        if (list != null && sortField != null) {
            if (sortField == SortField.RECENTLY_USED) {
                Collections.sort(list, new RecentlyUsedComparator());
            } else if (sortField == SortField.LESS_USED) {
                Collections.sort(list, new LessUsedComparator());
            }
        }
    }

    /**
     * Same name and install-date ordering as sortAppEntries but takes an ArrayList; other fields
     * or null arguments leave the list untouched.
     */
    public static void sortInstalledApps(SortField sortField, SortDirection sortDirection, ArrayList<AppUsageInfo> list) {
        if (list != null && sortField != null && sortDirection != null) {
            if (sortField == SortField.APPLICATION_NAME) {
                Collections.sort(list, new AppNameSorter(sortDirection));
            } else if (sortField == SortField.INSTALLATION_DATE) {
                Collections.sort(list, new AppDateSorter(sortDirection));
            }
        }
    }

    public static void sortAppEntries(SortField sortField, SortDirection sortDirection, List<AppUsageInfo> list) {
        if (list != null && sortField != null && sortDirection != null) {
            if (sortField == SortField.APPLICATION_NAME) {
                Collections.sort(list, new AppNameSorter(sortDirection));
            } else if (sortField == SortField.INSTALLATION_DATE) {
                Collections.sort(list, new AppDateSorter(sortDirection));
            }
        }
    }

    /**
     * Newest use first: last-used times 100 and 300 order 300 before 100. Long.compare avoids the
     * overflow that subtracting two long timestamps into an int result could cause.
     */
    private static class RecentlyUsedComparator implements Comparator<AppUsageInfo> {
        @Override
        public int compare(AppUsageInfo o1, AppUsageInfo o2) {
            return Long.compare(o2.getLastTimeUsed(), o1.getLastTimeUsed());
        }
    }

    /**
     * Oldest use first, the reverse of RecentlyUsedComparator.
     */
    private static class LessUsedComparator implements Comparator<AppUsageInfo> {
        @Override
        public int compare(AppUsageInfo o1, AppUsageInfo o2) {
            return Long.compare(o1.getLastTimeUsed(), o2.getLastTimeUsed());
        }
    }
}

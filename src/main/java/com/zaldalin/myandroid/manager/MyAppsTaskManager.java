package com.zaldalin.myandroid.manager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.constant.AppConstants;
import com.zaldalin.myandroid.listeners.RowItemInterface;
import com.zaldalin.myandroid.model.InstalledApplicationInfo;
import com.zaldalin.myandroid.util.AppInstallationDateComparator;
import com.zaldalin.myandroid.util.AppNameComparator;
import com.zaldalin.myandroid.util.AppUtil;
import com.zaldalin.myandroid.util.MyAppsSortFieldEnum;
import com.zaldalin.myandroid.util.SortDirectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tasks on the list of installed applications: fetching, filtering, sorting and preparing rows.
 * 
 */
public class MyAppsTaskManager {
	
	/**
	 * This method gets the list of installed applications and sorts them on the basis of application name or installation date. 
	 * MyAppsSortFieldEnum differentiates between sorting by Name and by Installation Date.
	 * 
	 * @return list of Installed Applications
	 */
	public static ArrayList<InstalledApplicationInfo> getInstalledApplications(MyAppsSortFieldEnum currentSortField, SortDirectionEnum currentSortDirection) {
		// The freshly built list is sorted in place and that same list is returned.
		ArrayList<InstalledApplicationInfo> arrayListInstalledApplicationFetchedInfo = getInstalledApplications();
		sortAppList(currentSortField, currentSortDirection, arrayListInstalledApplicationFetchedInfo);
		return arrayListInstalledApplicationFetchedInfo;
	}
	
	/**
	 * This is a private method in MyAppsTaskManager class which will return a List of Applications Installed on the device with information
	 * 
	 * It will 
	 * 		1. Call the other class which will provide the List<ResolveInfo> from Android.
	 * 		2. Iterate on the above Array List 
	 * 		3. Get the Visible / Displayed name for each Package 
	 * 		4. Get the Application Installation Date for each Package 
	 * 
	 * * InstalledApplicationInfo is a Model class which will hold above details
	 * 
	 * @return the list containing information about the installed application as required from the InstalledApplicationInfo
	 */
	private static ArrayList<InstalledApplicationInfo> getInstalledApplications(){
		
		// One entry is built for every ResolveInfo returned, in the order returned, and each entry
		// keeps its ResolveInfo.
		ArrayList<ResolveInfo> arrayListInstalledApplication = InstalledApplicationManager.getInstalledApplications();
		ArrayList<InstalledApplicationInfo> arrayListInstalledApplicationFetchedInfo = new ArrayList<InstalledApplicationInfo>();		
		Context context = MyAndroidApplication.getAppContext();
		PackageManager pm = context.getPackageManager();
		for (ResolveInfo packageInfo : arrayListInstalledApplication) {
			String strApplicationName = null;
			
			strApplicationName = getVisibleAppName(packageInfo, pm);
			long installationDateInMilliseconds = getAppInstallationDateInMilliseconds(packageInfo, pm);
			
			ActivityInfo info = packageInfo.activityInfo;
			boolean isSystemApplication = isSystemApp(info);
			
			InstalledApplicationInfo installedAppInfo = new InstalledApplicationInfo();
			
			installedAppInfo.setAppPackageName(info.packageName);
			installedAppInfo.setAppMainActivityClassName(info.name);
			
			installedAppInfo.setApplicationName(strApplicationName);
			installedAppInfo.setInstallationDate(installationDateInMilliseconds);
			
			installedAppInfo.setSystemApp(isSystemApplication);
			
			installedAppInfo.setResolveInfo(packageInfo);
			
			arrayListInstalledApplicationFetchedInfo.add(installedAppInfo);
			
		}
		
		return arrayListInstalledApplicationFetchedInfo;
		
	} 
	
	/**
	 * This method will filter the Applications(from the originalApplicationList ) which have the name 
	 * like mentioned in the applicationNameTextTocompare
	 * 
	 * @param originalApplicationList is the list on which we have to apply the filters.
	 * 
	 * @return the list after applying the filter on the basis of Application Name.
	 * 
	 */
	public static List<InstalledApplicationInfo>  filterAppList(List<InstalledApplicationInfo> originalApplicationList, String applicationNameTextTocompare){
		
		// This always returns a new list, which is empty when either argument is null. The
		// original list is never changed.
		ArrayList<InstalledApplicationInfo> filteredInstalledAppInfoList = new ArrayList<InstalledApplicationInfo>();
		
		if(originalApplicationList != null && applicationNameTextTocompare != null){
			/**
			 * Compare the strings after converting them in a similar case.
			 */
			String applicationNameTextTocompareToLowerCase = applicationNameTextTocompare.toLowerCase(AppUtil.getApplicationLocale());
			// Matching is a case-insensitive substring test in the application locale, so "cam"
			// keeps "Camera". An empty query keeps every app that has a name, and apps with a null
			// name never match.
			for(InstalledApplicationInfo installedAppInfo : originalApplicationList){
				String applicationName = installedAppInfo.getApplicationName();
				if(applicationName != null){
					String applicationNameToLowerCase = applicationName.toLowerCase(AppUtil.getApplicationLocale());
					if(applicationNameToLowerCase.contains(applicationNameTextTocompareToLowerCase)){
						filteredInstalledAppInfoList.add(installedAppInfo);
					}
				}
			}
		}
		
		return filteredInstalledAppInfoList;
	}
	
	/**
	 * This method will sort the Application List in place on the basis of Application name or installation date (ASC or DESC)
	 * 
	 * @param currentSortField is the field to sort on.
	 * @param currentSortDirection is the direction of sorting (ASC or DESC)
	 * @param currentApplicationList is the list to be sorted.
	 */
	
	public static void sortAppList(MyAppsSortFieldEnum currentSortField, SortDirectionEnum currentSortDirection, List<InstalledApplicationInfo> currentApplicationList) {
		
		// A null argument or an unrecognised sort field leaves the list in its current order.
		if(currentApplicationList != null && currentSortField != null && currentSortDirection != null ){
			if (currentSortField == MyAppsSortFieldEnum.APPLICATION_NAME) {
				Collections.sort(currentApplicationList, new AppNameComparator(currentSortDirection));
			} else if (currentSortField == MyAppsSortFieldEnum.INSTALLATION_DATE) {
				Collections.sort(currentApplicationList, new AppInstallationDateComparator(currentSortDirection));
			}
		}
		
	}
	
	
	/**
	 * This method will fetch the visible name of the package
	 * 
	 * @param packageInfo Package to be used to fetch the application name
	 * 
	 * @param pm Package Manager object to be used to fetch the details like Visible Name (label) or the Package name
	 * 
	 * @return Visible Name of package if available otherwise empty
	 * 
	 */
	private static String getVisibleAppName(ResolveInfo packageInfo, PackageManager pm){
		
		// The label falls back from the activity to the ResolveInfo and finally to "", so callers
		// always get a non-null name.
		String strApplicationName = null;
		ActivityInfo info = packageInfo.activityInfo;
		if(info != null){
			CharSequence cs;
			cs = info.loadLabel(pm);
			if(cs != null){
				strApplicationName = cs.toString();
			}
		}
		if(strApplicationName == null){
		CharSequence cs = packageInfo.loadLabel(pm);
		
		if(cs != null){
		strApplicationName = cs.toString();
		}
		}
		if(strApplicationName == null){
			strApplicationName = "";
		}
		
		return strApplicationName;
		
	}
	
	/**
	 * This method will fetch information about the package from package manager and return the installation date in milliseconds.
	 * 
	 * @param packageInfo Package object whose installation date to be fetched.
	 * @param packageManager Package Manager object to be used to fetch the details of given package object.
	 * 
	 * @return Installation date in long format, 0 if the package is not found
	 */
	private static long getAppInstallationDateInMilliseconds(ResolveInfo packageInfo, PackageManager packageManager){
		
		PackageInfo packInfo = null;
		try {
			// An unknown package yields 0, which is older than any real install time, so
			// getAppCount never counts it.
			packInfo = packageManager.getPackageInfo(packageInfo.activityInfo.packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return packInfo != null ? packInfo.firstInstallTime : 0;
		
	}
	
	
	/**
	 * 
	 * This method checks and returns the boolean value as true or false, to identify that the given 
	 * application is system application or not.
	 * 
	 * @param info ActivityInfo to be used to get package related details for identifying a system application.
	 *
	 * @return The value true (if it is system application) and false if it is user installed 
	 */
	private static boolean isSystemApp(ActivityInfo info){
		
		boolean isSystemApplication = false;
		ApplicationInfo applicationInfo = info.applicationInfo;
		// FLAG_SYSTEM is the lowest bit, so the masked value is either 0 or 1.
		if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1 ) {
			isSystemApplication = true;
		}
		
		return isSystemApplication;
		
	}
	
	
	public static List<RowItemInterface> prepareInstalledAppsInfoListWithNativeAds(List<InstalledApplicationInfo> applicationInfoList){
		
		List<RowItemInterface> rowItemList = null;
		
		// A null input yields null rather than an empty list.
		if(applicationInfoList != null){
		
			rowItemList = new ArrayList<RowItemInterface>();
			
			// The slot is added only once, and lists with fewer than three apps get none. For
			// example, five apps give six rows, with the null at index 3.
			int count = 0;
			
			for (InstalledApplicationInfo installedAppInfo : applicationInfoList) {
				count++;
				rowItemList.add(installedAppInfo);
				
				// A null entry after the third app marks the native ad slot
				if(count == 3){
					rowItemList.add(null);	
		}
	
			
		}
		}
		return rowItemList;
		
	}
	
	public static List<RowItemInterface> prepareInstalledAppsInfoListWithoutNativeAds(List<InstalledApplicationInfo> applicationInfoList){
		
		List<RowItemInterface> rowItemList = null;
		
		// This works like the native-ads version but adds no ad slot. A null input yields null.
		if(applicationInfoList != null){
		
			rowItemList = new ArrayList<RowItemInterface>();
			
			for (InstalledApplicationInfo installedAppInfo : applicationInfoList) {
				rowItemList.add(installedAppInfo);
			}
			
		}
		return rowItemList;
		
	}
	public static  void getInstalledApp() {
		Context context = MyAndroidApplication.getAppContext();;
		ArrayList<InstalledApplicationInfo> intalledAppInfoList = MyAppsTaskManager.getInstalledApplications();
			 
			 // Newest first is required because getAppCount stops at the first app older than its
			 // threshold.
			 MyAppsTaskManager.sortAppList(MyAppsSortFieldEnum.INSTALLATION_DATE, SortDirectionEnum.DESCENDING,
					 intalledAppInfoList);
			 
			 // Windows are tried from shortest to longest, and the first window with apps picks
			 // the count and message. Each call posts at most one notification.
			 int mCountOfApps = getAppCount(intalledAppInfoList, AppConstants.DATE_BEFORE_7DAYS);
				String mDurationString;
				if(mCountOfApps < 1){
					mCountOfApps = getAppCount(intalledAppInfoList, AppConstants.DATE_BEFORE_1MONTH);
					if(mCountOfApps < 1){
						mCountOfApps = getAppCount(intalledAppInfoList, AppConstants.DATE_BEFORE_3MONTHS);
						if(mCountOfApps >= 1){
							mDurationString = context.getString(R.string.last_3moths);
							MyNotificationManager.handleAppInstalledNotification(mCountOfApps, mDurationString);
						}
					}else{
						mDurationString = context.getString(R.string.last_month);
						MyNotificationManager.handleAppInstalledNotification(mCountOfApps, mDurationString);
					}
				}else{
					mDurationString = context.getString(R.string.last_7days);
					MyNotificationManager.handleAppInstalledNotification(mCountOfApps, mDurationString);
				}
		}
		
		// Counts apps installed at or after the given time; the list must be sorted by installation date, newest first
		private static int getAppCount(List<InstalledApplicationInfo> intalledAppInfo, Long days) {
			int countOfApps = 0;
			for (InstalledApplicationInfo installedAppInfo : intalledAppInfo) {
				// The threshold is compared directly with the install time in milliseconds. For
				// example, install times 50, 40, 10 with threshold 30 give 2, and the loop stops
				// at 10 without looking further.
				if(installedAppInfo.getInstallationDate() < days){
					break;
				}else{
					countOfApps++;
				}
			}
			
			return countOfApps;
		}
}

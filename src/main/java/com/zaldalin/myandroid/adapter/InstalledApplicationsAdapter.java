/*
 * Backs a list that mixes installed-app rows with ad rows. rowItemList is what the list shows, and
 * each entry's runtime type picks its layout. originalApplicationList is the unfiltered source:
 * AppsFilter reads it on a worker thread, narrows it by the search text, sorts it by the field and
 * direction stored through setCurrentSortCriteria, then replaces rowItemList on the UI thread and
 * refreshes. Tapping an app row launches its main activity, and its delete icon opens the system
 * uninstall screen or, for a system app, shows a toast. This app's own package gets neither
 * action.
 */
package com.zaldalin.myandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.handler.AdvertisementHandler;
import com.zaldalin.myandroid.listeners.RowItemInterface;
import com.zaldalin.myandroid.manager.MyAppsTaskManager;
import com.zaldalin.myandroid.model.AdsInfo;
import com.zaldalin.myandroid.model.InstalledApplicationInfo;
import com.zaldalin.myandroid.util.AppUtil;
import com.zaldalin.myandroid.util.MyAppsSortFieldEnum;
import com.zaldalin.myandroid.util.SortDirectionEnum;

import java.util.List;

public class InstalledApplicationsAdapter extends BaseAdapter implements Filterable {

	/**
	 * View type ids returned by getItemViewType; BaseAdapter requires them to stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	private static final int AD_VIEW                                     			= 0;
	private static final int APP_INFO_VIEW                               			= 1;

	/**
	 * Rows actually displayed, holding app entries and ad entries; filled by setRowItemList or by
	 * AppsFilter.publishResults, and getCount reports zero while it is null.
	 */
	private List<RowItemInterface> rowItemList							            = null;
	/**
	 * Unfiltered source that every filter pass starts from; the constructor points both this and
	 * currentApplicationList at the same list object.
	 */
	private List<InstalledApplicationInfo> originalApplicationList				    = null;
	private List<InstalledApplicationInfo> currentApplicationList				    = null;
	PackageManager packageManager 												    = null;
	private String myAndroidAppPackageName										    = null;
	private LayoutInflater layoutInflater												= null;
	/**
	 * Sort state read inside each filter pass; defaults to application name, ascending.
	 */
	private MyAppsSortFieldEnum currentSortField                                    = MyAppsSortFieldEnum.APPLICATION_NAME;        
	private SortDirectionEnum currentSortDirection                                  = SortDirectionEnum.ASCENDING;
	
	/**
	 * The package manager (for row icons) and this app's own package name (for isOtherApp) are
	 * read once from the application context.
	 */
	public InstalledApplicationsAdapter(LayoutInflater layoutInflater, List<InstalledApplicationInfo> originalApplicationList) {
		Context appContext 	= MyAndroidApplication.getAppContext();
		packageManager 		= appContext.getPackageManager();
		this.layoutInflater				= layoutInflater;
		this.currentApplicationList 	= originalApplicationList;
		this.originalApplicationList	= originalApplicationList;
		myAndroidAppPackageName			= appContext.getPackageName();
	}

	/**
	 * Replaces only the filter source; currentApplicationList and the displayed rows stay as they
	 * are until setRowItemList or the next filter pass.
	 */
	public void setApplicationList(List<InstalledApplicationInfo> applicationList) {
		this.originalApplicationList = applicationList;
	}

	public void setCurrentApplicationList(List<InstalledApplicationInfo> currentApplicationList) {
		this.currentApplicationList = currentApplicationList;
	}

	public List<RowItemInterface> getRowItemList() {
		return rowItemList;
	}

	public void setRowItemList(
			List<RowItemInterface> rowItemList) {
		this.rowItemList = rowItemList;
	}
	
	/**
	 * Any row that is not an InstalledApplicationInfo, a null entry included, is treated as an ad
	 * row.
	 */
	@Override
	public int getItemViewType(int position) {
		int retViewType           = AD_VIEW;
		
		RowItemInterface genericRowItem = rowItemList.get(position);
		if ( genericRowItem instanceof InstalledApplicationInfo ) {
			retViewType = APP_INFO_VIEW;
		}
		
		return retViewType;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, so ListView hands recycled app rows only to app positions and recycled ad
		// rows only to ad positions.
		return 2;
	}
	
	public void setLayoutInflater(LayoutInflater layoutInflater) {
		this.layoutInflater = layoutInflater;
	}

	@Override
	public int getCount() {
		int count = 0;

		if ( rowItemList != null ) {
			count = rowItemList.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;

		if ( rowItemList != null ) {
			object = rowItemList.get(position);
		}

		return object; 
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever filtering reorders the rows.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View convertViewNew = convertView;

		// App rows are rebound on every call, recycled or new, because a recycled view still
		// carries the previous app's icon, text and listeners.
		if ( getItemViewType(position) == APP_INFO_VIEW ) {
			if ( convertViewNew == null ) {
				convertViewNew = layoutInflater.inflate(R.layout.my_apps_list_item, null);
			}

			convertViewNew = prepareAppInfoViewRow(convertViewNew, position);
		} else {
			// the ad is only loaded when the ad row view is first created
			if ( convertViewNew == null ) {
				convertViewNew = layoutInflater.inflate(R.layout.ad_view, null);

				LinearLayout adContainer = (LinearLayout) (convertViewNew.findViewById(R.id.adContainer));
				// The view returned by prepareAdViewRow is ignored here; convertViewNew stays the
				// inflated ad layout.
				prepareAdViewRow(convertViewNew, position, adContainer);
			}
		}

		return convertViewNew;
	}

	private View prepareAppInfoViewRow(View convertView, final int position) { 
		final InstalledApplicationInfo installedApplicationInfo = (InstalledApplicationInfo) getItem(position);

		if ( installedApplicationInfo != null ) {
			ImageView imageViewAPKIcon = (ImageView) convertView.findViewById(R.id.imageViewAPKIcon);
			// The icon is loaded through the ResolveInfo on each bind. A bitmap-backed drawable is
			// unwrapped to its Bitmap, and any other drawable is set directly. If loadIcon yields
			// null, the image view keeps what it showed before.
			Drawable drawable          = installedApplicationInfo.getResolveInfo().loadIcon(packageManager);
			
			if ( drawable != null ) {
				if ( drawable instanceof BitmapDrawable ) {
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap(); 
					imageViewAPKIcon.setImageBitmap(bitmap);
				} else {
					imageViewAPKIcon.setImageDrawable(drawable);
				}
			}

			RelativeLayout relativeLayoutAppListItemContainer = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutAppListItemContainer);

			String appPackageName  = installedApplicationInfo.getAppPackageName();
			boolean isOtherApp     = isOtherApp(appPackageName);
			if ( isOtherApp ) {
				// The listener stores the row's info in the clicked view's tag so that
				// launchApplication can read it back.
				View.OnClickListener onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setTag(installedApplicationInfo);
						launchApplication(v);
					}
				};

				relativeLayoutAppListItemContainer.setOnClickListener(onClickListener);
			} else {
				// Clearing the listener matters for recycled rows: without it, this app's own row
				// would keep the launcher of whichever app the view showed earlier.
				relativeLayoutAppListItemContainer.setOnClickListener(null);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.appname);
			String appName = installedApplicationInfo.getApplicationName();
			// A null name leaves the previous text in a recycled row.
			if ( appName != null ) {
				textView.setText(appName.trim());
			}

			long firstInstallTime       = installedApplicationInfo.getInstallationDate();
			// Formatted with the day, short month name and two-digit year.
			String installationDate     = AppUtil.getFormattedDate(firstInstallTime, "d MMM yy");
			TextView textViewDate       = (TextView) convertView.findViewById(R.id.textViewInstallationDate);
			textViewDate.setText(installationDate);

			ImageView imageViewDelete = (ImageView) convertView.findViewById(R.id.imageViewDelete);
			if ( isOtherApp ) {
				imageViewDelete.setVisibility(ImageView.VISIBLE);
					
				View.OnClickListener onClickListenerUninstall = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setTag(installedApplicationInfo);
						handleUninstallApp(v);
					}
				};

				imageViewDelete.setOnClickListener(onClickListenerUninstall);
			} else {
				// INVISIBLE keeps the icon's layout space, so rows stay aligned. An invisible view
				// receives no clicks, so any listener left from recycling cannot fire.
				imageViewDelete.setVisibility(ImageView.INVISIBLE);	
			}
		}

		return convertView;
	}

	private View prepareAdViewRow(View convertView, final int position, LinearLayout adContainer) {
		Context context                  = MyAndroidApplication.getAppContext();
		// The cast expects ad rows to hold an AdsInfo or null. The native ad is loaded into the
		// container only for a null entry; a non-null AdsInfo leaves the inflated layout
		// untouched.
		AdsInfo retAdsInfo               = (AdsInfo)getItem(position);
		
		if ( retAdsInfo == null ) {
			convertView = AdvertisementHandler.loadNativeExpressAdView(adContainer, context);	
		}

		return convertView;
	}
	
	public void notifyAdapter() {
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		// A new filter is created per call; it keeps no state of its own and reads the adapter's
		// fields.
		return (new AppsFilter());
	}

	/**
	 * This method is called on click of uninstall app icon
	 * This method checks if app selected for uninstallation is system app or not
	 * If not then it calls startUninstallApp method to open confirmation box for uninstallation
	 * If selected app is system app then it shows error message
	 * @param view
	 */
	private void handleUninstallApp(View view) {
		// The tag was set by the row's delete listener just before this call.
		InstalledApplicationInfo installedApplicationInfo = (InstalledApplicationInfo) view.getTag();
		if ( installedApplicationInfo.isSystemApp() ) {
			showUninstallAppMessage();
		} else {
			startUninstallApp(installedApplicationInfo.getAppPackageName());
		}
	}

	/**
	 * This method shows message when user selects system app
	 */
	private void showUninstallAppMessage() {
		Context context      = MyAndroidApplication.getAppContext();
		Toast toast          = Toast.makeText(context, R.string.popup_message_cannot_uninstall, Toast.LENGTH_LONG);
		toast.show();					
	}

	/**
	 * This method opens confirmation box for uninstalling selected app
	 * @param packageName
	 */
	private void startUninstallApp(String packageName) {
		Context context      = MyAndroidApplication.getAppContext();
		// ACTION_DELETE with a "package:" URI asks the system to uninstall that package, and the
		// system shows its own confirmation. FLAG_ACTIVITY_NEW_TASK is needed because the activity
		// is started from the application context, not from an activity.
		Uri packageURI       = Uri.parse("package:" + packageName);
		Intent uninstallAppIntent   = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		if ( uninstallAppIntent != null ) {
			// A failure to start the uninstall screen is printed and otherwise ignored.
			try {
				context.startActivity(uninstallAppIntent);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This method is called when user clicks on installed application name row
	 * This method launches application selected by user
	 * @param view on which user has clicked
	 */
	private void launchApplication(View view) {
		InstalledApplicationInfo installedAppInfo = (InstalledApplicationInfo) view.getTag();
		String packageName                        = installedAppInfo.getAppPackageName();
		String mainActivityName                   = installedAppInfo.getAppMainActivityClassName();
		Intent launchIntent                       = new Intent();
		// Targets the stored main activity class explicitly; if it cannot be started, the
		// exception is printed and nothing else happens.
		launchIntent.setClassName(packageName, mainActivityName);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		try {
			Context context = MyAndroidApplication.getAppContext();
			context.startActivity(launchIntent);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Takes effect on the next filter pass only; rows already shown are not re-sorted.
	 */
	public void setCurrentSortCriteria(MyAppsSortFieldEnum currentSortField, SortDirectionEnum currentSortDirection) {
		this.currentSortField     = currentSortField;
    	this.currentSortDirection = currentSortDirection;
	}
	
	public List<InstalledApplicationInfo> getCurrentApplicationList() {
		return currentApplicationList;
	}

	public List<InstalledApplicationInfo> getOriginalApplicationList() {
		return originalApplicationList;
	}

	public void cleanAdpater() {
		// After this the inflater is null, so getView must not be asked to inflate a new row.
		layoutInflater 			= null;
	}

	private boolean isOtherApp(String packageName) {
		boolean isOtherApp = true;

		// A null package name counts as another app, so such a row still gets launch and delete
		// actions.
		if ( ( packageName != null ) && ( packageName.equals(myAndroidAppPackageName))) {
			isOtherApp = false;
		}

		return isOtherApp;
	}

	
	private class AppsFilter extends Filter {
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        	
        	// Null results or non-list values, as produced when originalApplicationList was null,
        	// leave the rows unchanged.
        	if ( results != null ) {
        		Object object = results.values;
        		
        		if ( (object != null) && ( object instanceof List ) ) {
        			// The whole row list is rebuilt from the filtered apps by MyAppsTaskManager;
        			// currentApplicationList is not updated here.
        			rowItemList = MyAppsTaskManager.prepareInstalledAppsInfoListWithoutNativeAds((List<InstalledApplicationInfo>) object);
        			//notify the list that data set has changed
        			notifyDataSetChanged();
        		}
        	}
        }

        // Invoked in a worker thread to filter the data according to the
        // constraint
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            
            if ( originalApplicationList != null ) {
            	List<InstalledApplicationInfo> filterationList = null;
            	
            	//if constraint is empty then show all app
            	if ( (constraint != null) && (! constraint.toString().equals("")) ) {
            		// Only an exactly empty constraint shows everything; a lone space is still
            		// handed to filterAppList.
            		filterationList = MyAppsTaskManager.filterAppList(originalApplicationList, constraint.toString());
            	} else {
            		// With no constraint, the source list itself, not a copy, is passed on to
            		// sortAppList and published.
            		filterationList = originalApplicationList;
            	}

        		MyAppsTaskManager.sortAppList(currentSortField, currentSortDirection, filterationList);

            	results.values = filterationList;
            	results.count = filterationList.size();
            }
            
            return results;
        }

    }
}

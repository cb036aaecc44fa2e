/*
 * Asks the package manager for every activity that answers a MAIN intent in the LAUNCHER category.
 */
package app.device;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.zaldalin.myandroid.application.MyAndroidApplication;

import java.util.ArrayList;

/**
 * The activities a launcher shows, one per app icon.
 */
public class LauncherActivities {

	public static ArrayList<ResolveInfo> getLauncherActivities() {
		Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Flags 0 add no match filters. The result is copied into a new ArrayList, which callers
		// may change.
		return new ArrayList<>(MyAndroidApplication.getAppContext().getPackageManager().queryIntentActivities(launcherIntent, 0));
	}
}

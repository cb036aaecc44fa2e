package app.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings where the user grants what the app was refused; the result comes
 * back to the activity with the given request code.
 */
public class SettingsLauncher {

	/** The app's details screen, where its permissions are switched on. */
	public static void openPermissionSettings(Activity activity, int requestCode) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
		activity.startActivityForResult(intent, requestCode);
	}

	/** The location permission, once denied for good, is granted on the same screen. */
	public static void openLocationSettings(Activity activity, int requestCode) {
		openPermissionSettings(activity, requestCode);
	}
}

/*
 * Wraps runtime-permission checks and requests, and decides permanent denial by comparing a denial
 * flag stored in PrefsStore with whether the system would show a rationale.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

	public static boolean isPermissionGranted(String permissionName, Context context) {
		int permissionCheck = ContextCompat.checkSelfPermission(context, permissionName);
		// Any result other than PERMISSION_DENIED counts as granted.
		return permissionCheck != PackageManager.PERMISSION_DENIED;
	}


	private static void doRequestPermissions(Activity activity, int requestCode, String[] permissionNames) {
		ActivityCompat.requestPermissions(activity, permissionNames, requestCode);
	}

	public static void requestPermissions(Activity activity, String[] permissionNames, int requestId) {
			doRequestPermissions(activity, requestId, permissionNames);
	}

	public static boolean isPermissionPermanentlyDenied(Activity activity, String permissionName, String from) {
		boolean deny = false;

		if (from.equals("Data Usage")) {
			deny = PrefsStore.isDenyPermission();
		} else if(from.equals("INTERNET_STATUS")) {
			deny = PrefsStore.isLocationPermissionDenied();
		}
		// This is an exclusive or. With from set to "Data Usage", a stored denial of true and no
		// rationale give true. Any unmatched from leaves deny false, so the result is then just
		// whether a rationale would show.
		return deny != activity.shouldShowRequestPermissionRationale(permissionName);
	}

}

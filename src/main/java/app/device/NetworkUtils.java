/*
 * Reports whether the device has a connected active network by asking the system connectivity
 * service through the application context; having no active network counts as not connected.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldalin.myandroid.application.MyAndroidApplication;

public class NetworkUtils {

	public static boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager)
				MyAndroidApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}

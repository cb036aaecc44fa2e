package ads;

import android.app.Activity;

/**
 * Creates the banner views of the two ad networks.
 */
public class AdFactory {

	public static com.google.android.gms.ads.AdView createGoogleAdView(Activity activity) {
		return new com.google.android.gms.ads.AdView(activity);
	}

	public static com.facebook.ads.AdView createFacebookAdView(Activity activity) {
		return new com.facebook.ads.AdView(activity, "YOUR_PLACEMENT_ID");
	}
}

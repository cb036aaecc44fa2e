// Stand-in for Facebook Audience Network (not served by the registry): there is no network to start.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
	public static void initialize(Context context) {
	}
}

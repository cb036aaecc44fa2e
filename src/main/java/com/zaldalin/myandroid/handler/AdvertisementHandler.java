/*
 * Creates a 320×60 native express ad view, adds it to the given container, and starts loading an
 * ad with one device registered as a test device.
 */
package com.zaldalin.myandroid.handler;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdvertisementHandler {

	public static View loadNativeExpressAdView(LinearLayout adContainer,
			Context context) {
		NativeExpressAdView mAdView = new NativeExpressAdView(context);
		mAdView.setAdSize(new AdSize(320, 60));
		mAdView.setAdUnitId("YOUR_AD_UNIT_ID");
		adContainer.addView(mAdView);
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
		mAdView.loadAd(adRequestBuilder.build());
		// Returns the container passed in, not the ad view, which is now its last child.
		return adContainer;
	}

}

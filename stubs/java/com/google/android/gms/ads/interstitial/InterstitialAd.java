// Stand-in for Google Mobile Ads (not served by the registry): no ad service is reached, so every
// load ends in onAdFailedToLoad and no interstitial is ever handed out.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
		callback.onAdFailedToLoad(new LoadAdError(3, "No fill for " + adUnitId));
	}

	public abstract void show(Activity activity);

	public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}

// Stand-in for Google Mobile Ads (not served by the registry): a banner view that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// No ad service here: nothing loads and the view stays empty.
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}

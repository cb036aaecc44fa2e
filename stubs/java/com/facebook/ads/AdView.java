// Stand-in for Facebook Audience Network (not served by the registry): no ad network is reached,
// so every load ends in the listener's onError and the banner stays empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
	private final String placementId;

	public AdView(Context context, String placementId) {
		super(context);
		this.placementId = placementId;
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}

	public AdViewLoadConfigBuilder buildLoadAdConfig() {
		return new AdViewLoadConfigBuilder();
	}

	public void loadAd(AdViewLoadConfig config) {
		if (config.listener != null) {
			config.listener.onError(this, new AdError(1001, "No fill"));
		}
	}

	public void destroy() {
	}

	public static class AdViewLoadConfig {
		private final AdListener listener;

		AdViewLoadConfig(AdListener listener) {
			this.listener = listener;
		}
	}

	public static class AdViewLoadConfigBuilder {
		private AdListener listener;

		public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
			this.listener = listener;
			return this;
		}

		public AdViewLoadConfig build() {
			return new AdViewLoadConfig(listener);
		}
	}
}

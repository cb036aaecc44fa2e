// Stand-in for Google Mobile Ads (not served by the registry): an ad request that carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

	protected AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}

// Stand-in for Google Mobile Ads (not served by the registry): why a full-screen ad did not show.
package com.google.android.gms.ads;

public class AdError {
}

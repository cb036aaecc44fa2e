/*
 * Model object holding one NativeExpressAdView, which its single getter returns unchanged.
 */
package com.zaldalin.myandroid.model;

import com.google.android.gms.ads.NativeExpressAdView;

public class AdsInfo {

    private  NativeExpressAdView nativeExpressAdView;


    public NativeExpressAdView getNativeAppInstallAd() {
        return nativeExpressAdView;
    }
}

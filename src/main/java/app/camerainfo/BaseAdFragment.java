/*
 * Base fragment that puts one banner ad on a screen and works out list widths for its subclasses.
 * onActivityCreated calls loadAd, which builds either a Google or a Facebook banner depending on
 * the notification preference. The pause, resume and destroy callbacks then forward to whichever
 * banner view exists. onAttach stores the context that onCreate uses to read the screen density,
 * so attach has to come before create. getListWidth turns the display width into a capped dp value
 * minus the list margins.
 */
package app.camerainfo;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.zaldalin.myandroid.R;

import com.google.android.gms.ads.AdRequest;

import ads.AdFactory;
import app.device.PrefsStore;
import app.util.AppUtils;

public class BaseAdFragment extends Fragment
{
    /**
     * Set in onAttach and read in onCreate, so it is null until the fragment is attached.
     */
    private Context    context;
    /**
     * Public so subclasses can reach the banner; pause and resume act only on this view, never on
     * the Facebook one.
     */
    public  com.google.android.gms.ads.AdView googleAdView = null;
    /**
     * Filled in onCreate from AppUtils.getScreenDensity with the context saved in onAttach.
     */
    public  int        screenDensity;
    private AdView     facebookAdView;

    /**
     * The notification preference picks the ad path. When it is enabled googleAdView is used,
     * otherwise facebookAdView with adListener, so only one of the two fields is set per call. The
     * lifecycle methods null-check both.
     */
    private void loadAd()
    {
        // The request is built before the preference is checked, but only the Google branch passes
        // it on.
        AdRequest adRequest = AppUtils.getAdRequest();
        // A recreated view loads a new ad, so the one it replaces is destroyed first.
        if (googleAdView != null)
            googleAdView.destroy();
        if (facebookAdView != null)
            facebookAdView.destroy();
        
        if (PrefsStore.isNotificationEnabled())
        {
            googleAdView = AdFactory.createGoogleAdView(getActivity());
            if (googleAdView != null)
            {
                googleAdView.loadAd(adRequest);
            }
        } else
            {
                // Facebook Audience Network
                AdSettings.addTestDevice("TEST_DEVICE_HASH");
                facebookAdView = AdFactory.createFacebookAdView(getActivity());
                if (facebookAdView != null)
                {
                    // The listener goes in through the load config, so the adListener callbacks
                    // below report on this banner only.
                    facebookAdView.loadAd(facebookAdView.buildLoadAdConfig().withAdListener(adListener).build());
                }
            }
    }

    /**
     * The Facebook banner's callbacks only log under the FACEBOOK_AD tag, so a failed load leaves
     * the banner empty with no retry.
     */
    AdListener adListener = new AdListener()
    {
        @Override
        public void onError(Ad ad, AdError adError)
        {
            Log.e("FACEBOOK_AD", "ErrorCode: " + adError.getErrorCode() + " " + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad)
        {
            Log.d("FACEBOOK_AD", "onAdLoaded: facebook");
        }

        @Override
        public void onAdClicked(Ad ad)
        {
            Log.d("FACEBOOK_AD", "onAdClicked: facebook");
        }

        @Override
        public void onLoggingImpression(Ad ad)
        {
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs on each activity creation; loadAd first destroys any banner left from an earlier
        // run, then makes a new one.
        loadAd();

        // Without this call, onCreateOptionsMenu below is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState);
        screenDensity = AppUtils.getScreenDensity( context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // findItem returns null when the inflated menu has no sort entry, so the check lets
        // screens without that item through.
        MenuItem item = menu.findItem(R.id.menu_item_sort);
        // Disable the sort menu
        if (item != null)
        {
            item.setEnabled(false);
        }
    }

    @Override public void onDestroy()
    {
        if (googleAdView != null)
            googleAdView.destroy();
        if (facebookAdView != null)
            facebookAdView.destroy();
        // Both banners are destroyed before super.onDestroy, while the fragment is still set up.
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // Only the Google banner gets pause and resume calls here.
        if (googleAdView != null)
            googleAdView.pause();

        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (googleAdView != null)
        {
            googleAdView.resume();
        }

    }

    public int getListWidth()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        int screenWidth = displayMetrics.widthPixels;
        
        // Get initial width in dp
        int width = (int) (screenWidth / density);
        
        // Maximum width in dp
        int maxWidth = 1200;
        
        // Cap width to maximum
        width = (width > maxWidth) ? maxWidth : width;

        // Subtract the list margins on both sides
        width = width - (int) AppUtils.getDimensionSize( getActivity(), R.dimen.my_apps_list_view_margin) - (int) AppUtils.getDimensionSize( getActivity(), R.dimen.my_apps_list_view_margin);
        // The result is the capped width less one margin on each side, e.g. 411 with a margin of
        // 16 returns 379.
        return width;
    }
}

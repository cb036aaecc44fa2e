/*
 * Displays one tip as a web page in a WebView, with a banner ad and an interstitial ad. onCreate
 * starts the interstitial load, binds the banner and builds the tip URL from the intent's tip id
 * and the device language. initViews then sets up the WebView, action bar and status panel, and
 * loads the URL if the network is available. TipWebViewClient ties the progress bar to page start
 * and finish. The first interstitial is shown as soon as it loads and closing it loads a
 * replacement; up and back go to NotificationsActivity when the screen was opened from a
 * notification.
 */
package com.zaldalin.myandroid.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.helper.AdUtils;
import com.zaldalin.myandroid.util.NetworkUtils;

public class TipDisplayActivity extends Activity {

    private WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout internetStatusLayout;
    private ImageView statusImage;
    private TextView mobileNetworkText, mobileNetworkText2, retryButton;
    /**
     * Base address; onCreate appends the tip id and locale once, so the field is complete only
     * after onCreate.
     */
    private String tipUrl = "http://tips.example/TipContent/tipcontent/";
    private InterstitialAd interstitialAd;
    private AdView adView;
    private boolean fromNotification=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_display);
        loadInterstitialAd();
        // Replaces the listener set inside loadInterstitialAd, so only this first ad shows itself
        // on load; adListener is a field initialized at construction, so it is already set here.
        interstitialAd.setAdListener(adListener);
        loadAd();
        Intent intent = getIntent();
        String language = getLanguage();
        String tipId = intent.getStringExtra("TIP_ID");
        Log.d("comming_from  tip >", " <<tip >>" + tipId);
        fromNotification = intent.getBooleanExtra("TIP_COMMING_FROM_NOTIFICATION", false);
        Log.d("comming_from >", " << comming_from_notification >>" + fromNotification);
        // Example: tip id 42 with language en gives the base plus 42?locale=en. Without a tip id
        // the base address is loaded as is.
        if (tipId != null) {
            tipUrl += tipId + "?locale=" + language;
        }
        initViews();
    }

    /**
     * Reads the system configuration's locale, which is the device language rather than the app's
     * own resources, and returns its language code such as en.
     */
    private String getLanguage() {
        return Resources.getSystem().getConfiguration().locale.getLanguage();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }


    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

    }

    public void loadAd() {


        // Building the AdRequest.
        AdRequest adRequest = AdUtils.buildAdRequest();
        adView = (AdView) this.findViewById(R.id.adSmartBanner);
        if (adView != null) {
            adView.loadAd(adRequest);
        }
    }

    /**
     * Each call makes a new InterstitialAd and replaces the field, with a listener that only
     * reloads on close; that listener has no onAdLoaded, so ads created here outside onCreate are
     * loaded but not shown.
     */
    private void loadInterstitialAd() {

        // Create the interstitial.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitialAd();
            }
        });

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Called from onAdLoaded, so isLoaded is normally true; otherwise it starts a fresh load
     * instead of showing.
     */
    private void showInterstitialOrLoad() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitialAd();
        }
    }

    /**
     * Attached only to the interstitial created in onCreate: shows it once loaded and starts a new
     * one when the user closes it.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            loadInterstitialAd();

        }

        @Override
        public void onAdLoaded() {

            super.onAdLoaded();
            showInterstitialOrLoad();

        }
    };


    /**
     * Unlike the notifications screen, no retry button is shown and nothing here reloads the page;
     * the second message line keeps the state the layout gave it.
     */
    private void showNoInternet() {
        webView.setVisibility(View.GONE);
        internetStatusLayout.setVisibility(View.VISIBLE);
        mobileNetworkText.setText(getString(R.string.message_no_internet_connection));
        statusImage.setImageResource(R.drawable.no_internet);
        retryButton.setVisibility(View.GONE);
    }

    /**
     * HONEYCOMB is the first version with getActionBar; below it, the window title view gets the
     * title and its parent the blue background.
     */
    @SuppressLint("NewApi")
    private void setupActionBar() {

        int currentapiVersion = Build.VERSION.SDK_INT;
        Drawable d = getResources().getDrawable(R.drawable.blue_color_action_bar);
        if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionbar = this.getActionBar();
            if(actionbar != null) {
                actionbar.setBackgroundDrawable(d);
                actionbar.setTitle(getString(R.string.tip_detail_screen_title));
                actionbar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                // set auto go back button
                actionbar.setDisplayHomeAsUpEnabled(true);
                actionbar.setDisplayShowHomeEnabled(true);
            }
        } else {
            TextView textview = (TextView) getWindow().findViewById(android.R.id.title);
            if(textview != null){
                textview.setText(getString(R.string.tip_detail_screen_title));
                ViewParent parent = textview.getParent();
                if(parent != null && parent instanceof View) {
                    ((View) parent).setBackgroundResource(R.drawable.blue_color_action_bar);
                }
            }
        }
    }

    /**
     * this method used to initialization of views
     */
    private void initViews() {

        // The client must be set before loadUrl so page start and finish drive the progress bar;
        // JavaScript and automatic image loading are turned on for the tip page.
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new TipWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        setupActionBar();

        // loader progress bar
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);


        // no internet status layout
        internetStatusLayout = (RelativeLayout) findViewById(R.id.relativeLayoutInternetStatus);
        statusImage = (ImageView) findViewById(R.id.imageViewInternetStatus);
        mobileNetworkText = (TextView) findViewById(R.id.textViewMobileNetworkText);
        mobileNetworkText2 = (TextView) findViewById(R.id.textViewMobileNetworkText2);
        retryButton = (TextView) findViewById(R.id.textRetry);

        internetStatusLayout.setVisibility(View.GONE);

        // check internet connection
        if (NetworkUtils.isNetworkAvailable()) {
            // internet network
            Log.d("comming_webView>", " << webView >>" + tipUrl);
            // Network available: show the WebView and load the tip URL built in onCreate;
            // otherwise the no-internet panel replaces it.
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(tipUrl);
        } else {
            showNoInternet();
        }

    }

    /**
     * Keeps navigation under this screen's control and mirrors page loading on the progress bar.
     */
    private class TipWebViewClient extends
            WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the host handled the URL; nothing loads it, so link
            // taps inside a tip do not navigate.
            return true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);

        }
    }

    /**
     * Returns true for every item; home finishes with a slide animation, first reopening
     * NotificationsActivity when the screen came from a notification.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            if (fromNotification) {
                Intent intent = new Intent(TipDisplayActivity.this, NotificationsActivity.class);
                intent.putExtra("TIP_COMMING_FROM_NOTIFICATION", true);
                // REORDER_TO_FRONT brings an existing NotificationsActivity forward rather than
                // creating another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
                // Called right after finish so the slide animation replaces the default exit
                // transition.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }else{
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }
        return true;

    }
    /**
     * Mirrors the up button, using the same slide transition in both branches.
     */
    public void onBackPressed() {
        Log.d("comming_from > back", " << comming_from_notification >>" + fromNotification);
        if (fromNotification) {
            Intent intent = new Intent(TipDisplayActivity.this, NotificationsActivity.class);
            intent.putExtra("TIP_COMMING_FROM_NOTIFICATION", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }else{
            super.onBackPressed();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }

    }

}

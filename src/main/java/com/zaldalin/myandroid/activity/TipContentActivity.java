/*
 * Shows one tip page in a WebView, with banner and interstitial ads around it. onCreate starts the
 * interstitial load (skipped on restore when the saved flag is false), creates a banner, builds
 * the tip URL from intent extras, then calls initViews, which binds the views and calls
 * loadTipUrl. TipWebViewClient decides what is shown: onPageStarted clears pageHasError,
 * main-frame error callbacks set it, and onPageFinished reads it to pick either the WebView or the
 * server-error panel. The retry label reruns loadTipUrl, and back or up returns to HomeActivity
 * when the screen was opened from a notification.
 */
package com.zaldalin.myandroid.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zaldalin.myandroid.R;

import ads.AdFactory;
import app.util.AppUtils;

import app.config.AppConfig;

import app.device.NetworkUtils;
import app.device.PrefsStore;

public class TipContentActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Base address; onCreate appends the tip id and locale, and if no TIP_ID extra is given this
	 * bare base is what gets loaded.
	 */
	private String tipUrl = "https://web.app.example/TipContent/tipcontent/";
	/**
	 * Set from the intent in onCreate; when true, back and up both start HomeActivity instead of
	 * only closing this screen.
	 */
	private boolean comingFromNotification = false;
	private WebView webView;
	private ProgressBar progressBar;
	private RelativeLayout internetStatusLayout;
	private ImageView internetStatusImage;
	private TextView networkText, networkText2, retryText;
	private com.google.android.gms.ads.AdView googleAdView;
	private InterstitialAd interstitialAd;
	private AdView facebookAdView;
	/**
	 * Written to the saved state on every onSaveInstanceState; after a restore, onCreate reloads
	 * the interstitial only when this was saved as false.
	 */
	private boolean savedPageState = true;
	/**
	 * Per-load error flag shared by the WebViewClient callbacks: cleared at page start, set by
	 * main-frame errors, read at page finish.
	 */
	private boolean pageHasError = false;

	/**
	 * A {@link AdListener} that logs Facebook ad events and errors.
	 */
	AdListener adListener = new AdListener() {

		@Override
		public void onError(Ad ad, AdError adError) {

			Log.e("FACEBOOK_AD", "ErrorCode: " + adError.getErrorCode() + " " + adError.getErrorMessage());

		}

		@Override
		public void onAdLoaded(Ad ad) {

			Log.d("FACEBOOK_AD", "onAdLoaded: facebook");

		}

		@Override
		public void onAdClicked(Ad ad) {

			Log.d("FACEBOOK_AD", "onAdClicked: facebook");
		}

		@Override
		public void onLoggingImpression(Ad ad) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tip_content);
		if (savedInstanceState != null) {
			// A missing key defaults to true, so a restored bundle without it skips the
			// interstitial.
			boolean adIsShown = savedInstanceState.getBoolean(AppConfig.STATE_HOLD_KEY, true);
			if (!adIsShown)
				// show Ad.
				loadInterstitialAd();
		} else {
			// show Ad.
			loadInterstitialAd();
		}
		loadAds();
		Intent intent = getIntent();
		// Read from system resources, so this is the device language code (for example "en"), not
		// a locale set on the app's own resources.
		String currentAppLang = getDeviceLanguage();
		String tipId = intent.getStringExtra("TIP_ID");
		Log.d("comming_from  tip >", " <<tip >>" + tipId);

		comingFromNotification = intent.getBooleanExtra("TIP_COMING_FROM_NOTIFICATION", false);
		Log.d("comming_from >", " << comingFromNotification >>" + comingFromNotification);
		if (tipId != null) {
			// Example: tipId "42" on an English device gives the base followed by "42?locale=en";
			// the id is appended without encoding.
			tipUrl = tipUrl + tipId + "?locale=" + currentAppLang;

		}
		// Must run after tipUrl is final, since initViews ends by loading it.
		initViews();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putBoolean(AppConfig.STATE_HOLD_KEY, savedPageState);
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onBackPressed() {
		Log.d("comming_from > back", " << comingFromNotification >>" + comingFromNotification);

		// From a notification, HomeActivity is started with CLEAR_TOP and a position extra of 14
		// before this screen finishes; otherwise the default back handling closes it. Both paths
		// play the same slide-out animation.
		if (comingFromNotification) {
			Intent intent = new Intent(TipContentActivity.this, HomeActivity.class);
			intent.putExtra("TIP_COMING_FROM_NOTIFICATION", true);
			intent.putExtra("KEY_POSITION", 14);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	private String getDeviceLanguage() {
		return Resources.getSystem().getConfiguration().locale.getLanguage();
	}

	/**
	 * Sets up the action bar with new title and icon.
	 */
	private void setupActionBar() {

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {

			actionBar.setTitle(getString(R.string.tip_detail_screen_title));
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setBackgroundDrawable(ContextCompat.getDrawable(TipContentActivity.this, R.drawable.blue_color_action_bar));
		}
	}

	private void initViews() {

		webView = (WebView) findViewById(R.id.webView);
		// The client is set before any loadUrl call so its callbacks control the progress bar and
		// error display from the first load on.
		webView.setWebViewClient(new TipWebViewClient());
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		setupActionBar();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Stays hidden until onPageStarted shows it.
		progressBar.setVisibility(View.GONE);

		internetStatusLayout = (RelativeLayout) findViewById(R.id.relativeLayoutInternetStatus);
		internetStatusImage = (ImageView) findViewById(R.id.imageViewInternetStatus);
		networkText = (TextView) findViewById(R.id.textViewMobileNetworkText);
		networkText2 = (TextView) findViewById(R.id.textViewMobileNetworkText2);
		retryText = (TextView) findViewById(R.id.textRetry);
		retryText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reload, 0, 0, 0);
		retryText.setOnClickListener(this);
		// hidden until a connection or load error has to be shown.
		internetStatusLayout.setVisibility(View.GONE);
		// Runs last, because the show methods it may trigger use views bound above.
		loadTipUrl();
	}

	/**
	 * Loads the {@link InterstitialAd} and shows it once it is loaded.
	 */
	private void loadInterstitialAd() {
		// The load is asynchronous, and the ad is shown from onAdLoaded as soon as it arrives,
		// whatever state the page is in.
		InterstitialAd.load(TipContentActivity.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
				new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {

					/**
					 * Called when the ad failed to load.
					 */
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						super.onAdFailedToLoad(loadAdError);
						// With the field cleared, showInterstitialAd would start a new load rather
						// than show an old ad.
						interstitialAd = null;
					}

					@Override
					public void onAdLoaded(InterstitialAd ad) {
						super.onAdLoaded(ad);
						interstitialAd = ad;
						showInterstitialAd();
					}
				});
	}

	/**
	 * Loads the given url into webView.
	 */
	private void loadTipUrl() {
		// Connectivity is checked before each load, retries included; when offline nothing is
		// requested and the no-internet panel appears.
		if (NetworkUtils.isNetworkConnected()) {
			Log.d("comming_webView>", " << webView >>" + tipUrl);
			webView.loadUrl(tipUrl);
		} else {
			showNoInternet();
		}
	}

	private void showNoInternet() {
		webView.setVisibility(View.GONE);
		internetStatusLayout.setVisibility(View.VISIBLE);
		networkText.setText(getString(R.string.message_no_internet_connection));
		internetStatusImage.setImageResource(R.drawable.no_internet);
		retryText.setText(getString(R.string.button_label_retry));
		retryText.setVisibility(View.VISIBLE);

	}

	private void showServerError() {
		webView.setVisibility(View.GONE);
		internetStatusLayout.setVisibility(View.VISIBLE);
		// The children are made visible one by one because showWebView hides each of them, not
		// just their container.
		networkText.setVisibility(View.VISIBLE);
		internetStatusImage.setVisibility(View.VISIBLE);
		retryText.setVisibility(View.VISIBLE);
		networkText.setText(getString(R.string.message_server_connection_error));
		internetStatusImage.setImageResource(R.drawable.connection_lost);
		retryText.setText(getString(R.string.button_label_retry));
	}

	private void showWebView() {
		webView.setVisibility(View.VISIBLE);
		internetStatusLayout.setVisibility(View.GONE);
		networkText.setVisibility(View.GONE);
		internetStatusImage.setVisibility(View.GONE);
		retryText.setVisibility(View.GONE);

	}

	private class TipWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Reset for every load so an error from an earlier attempt, such as the one before a
			// retry, does not mark this load as failed.
			pageHasError = false;
			progressBar.setVisibility(View.VISIBLE);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
			// onPageFinished also fires after a failed load, so the flag set by the error
			// callbacks decides which view remains.
			if (!pageHasError) {
				showWebView();
			} else {
				showServerError();
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// This callback also fires for subresources; only a failed page itself shows the
			// server error.
			if (request.isForMainFrame()) {
				pageHasError = true;
			}
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			// HTTP status errors, such as a 404 for the tip page, count only for the main
			// document, as in onReceivedError.
			if (request.isForMainFrame()) {
				pageHasError = true;
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The base WebViewClient implementation cancels the request; the switch below only
			// logs which primary SSL error occurred.
			super.onReceivedSslError(view, handler, error);

			switch (error.getPrimaryError()) {
			case SslError.SSL_NOTYETVALID:
				Log.d("Error_found", "error5");
				break;
			case SslError.SSL_EXPIRED:
				Log.d("Error_found", "error2");
				break;
			case SslError.SSL_IDMISMATCH:
				Log.d("Error_found", "error3");
				break;
			case SslError.SSL_UNTRUSTED:
				Log.d("Error_found", "error6");
				break;
			case SslError.SSL_DATE_INVALID:
				Log.d("Error_found", "error1");
				break;
			case SslError.SSL_INVALID:
				Log.d("Error_found", "error4");
				break;
			default:
				Log.d("Error_found", "error7");
				break;
			}

		}
	}

	/**
	 * Shows the {@link InterstitialAd} to the user. In case if it is not loaded
	 * then it calls {@link #loadInterstitialAd()} to
	 * load it and sets {@link #savedPageState} to true
	 * (that later will be used to check in onCreate).
	 */
	private void showInterstitialAd() {
		// Called from onAdLoaded with the newly loaded ad; when the field is null, a new load
		// starts instead, and that load shows the ad itself once it arrives.
		if (interstitialAd != null)
			interstitialAd.show(TipContentActivity.this);
		else {
			loadInterstitialAd();
			savedPageState = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Either banner may be null, since loadAds creates at most one of them and the factory can
		// return null.
		if (googleAdView != null)
			googleAdView.destroy();
		if (facebookAdView != null)
			facebookAdView.destroy();

	}

	@Override
	public void onPause() {
		// Paused before super and resumed after it, so the banner runs only while the activity is
		// in the foreground.
		if (googleAdView != null) {
			googleAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (googleAdView != null)
			googleAdView.resume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The retry label is the only view that registers this listener.
		if (id == R.id.textRetry) {
			loadTipUrl();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, but only the home (up) button acts: it always finishes this
		// screen, first starting HomeActivity when the screen was opened from a notification.
		super.onOptionsItemSelected(item);
		if (item.getItemId() == android.R.id.home) {
			if (comingFromNotification) {
				Intent intent = new Intent(TipContentActivity.this, HomeActivity.class);
				intent.putExtra("TIP_COMING_FROM_NOTIFICATION", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("KEY_POSITION", 14);
				startActivity(intent);

			}
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
		return true;
	}

	public void loadAds() {
		AdRequest adRequest = AppUtils.getAdRequest();
		// The notification preference picks the ad network: a Google banner when it is enabled, a
		// Facebook banner otherwise, so each call creates at most one of them.
		if (PrefsStore.isNotificationEnabled()) {
			googleAdView = AdFactory.createGoogleAdView(this);
			if (googleAdView != null)
				googleAdView.loadAd(adRequest);
		}else {
			facebookAdView = AdFactory.createFacebookAdView(this);
			if (facebookAdView != null) {
				// The Facebook load config carries adListener, so load errors and clicks are
				// logged.
				facebookAdView.loadAd(facebookAdView.buildLoadAdConfig().withAdListener(adListener).build());
			}
		}

	}
}

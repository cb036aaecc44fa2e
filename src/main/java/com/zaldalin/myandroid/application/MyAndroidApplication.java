package com.zaldalin.myandroid.application;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zaldalin.myandroid.service.DeviceInfoIntentService;

import androidx.multidex.MultiDexApplication;

import app.speedtest.SpeedTestApp;

import app.device.PrefsStore;

import com.google.android.gms.analytics.HitBuilders;

public class MyAndroidApplication extends MultiDexApplication {
	/**
	 * Every queued request is tagged with SpeedTestApp's class name. Anything that cancels
	 * requests by tag must use this same string.
	 */
	public static final String TAG = SpeedTestApp.class.getSimpleName();
	private static MyAndroidApplication instance = null;
	private RequestQueue requestQueue;
	private static Context appContext = null;

	/**
	 * Google Analytics
	 */
	private synchronized Tracker getDefaultTracker() {
		return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);
	}

	/**
	 * Enqueued only until the screenshot check is marked verified. Job id 1 must stay the same for
	 * every enqueue of this service.
	 */
	private void startDeviceInfoService() {
		boolean isScreenShotVerified = PrefsStore.isScreenShotVerified();
		if (!isScreenShotVerified) {
			Intent intent = new Intent(this, DeviceInfoIntentService.class);
			intent.putExtra("INTENT_SERVICE_TASK", "GET");
			JobIntentService.enqueueWork(this, DeviceInfoIntentService.class,
					1, intent);
		}
	}

	/**
	 * initialize google analytics
	 */
	private void initAnalytics() {
		// Initialize the tracker
		AnalyticsTrackers.initialize(this);
		// Initialize tracker for your app
		AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);

	}

	/**
	 * Adds the specified request to the global queue using the Default TAG.
	 */
	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	/**
	 * Returns instance of RequestQueue and instantiate RequestQueue if instance is
	 * null
	 */
	public RequestQueue getRequestQueue() {
		// Created on first use and kept for the life of the process, tied to the application
		// context, not an activity.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * Throws IllegalStateException if called before onCreate has initialised AnalyticsTrackers.
	 */
	public void trackScreen(String screenName) {
		Tracker t = getDefaultTracker();

		t.setScreenName(screenName);
		t.send(new HitBuilders.ScreenViewBuilder().build());
		GoogleAnalytics.getInstance(this).dispatchLocalHits();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Static fields are set first so that code run by the following initialisers can already
		// reach them.
		appContext = this.getApplicationContext();
		instance = this;
		AudienceNetworkAds.initialize(appContext);
		// Must run exactly once and before any trackScreen call: a second initialize throws, and
		// getInstance throws before the first.
		initAnalytics();
		startDeviceInfoService();
	}

	/*
	 * Get App Context .
	 */
	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Single instance of the application.
	 *
	 * @return the application instance set in onCreate
	 */
	public synchronized static MyAndroidApplication getInstance() {
		return instance;
	}

}

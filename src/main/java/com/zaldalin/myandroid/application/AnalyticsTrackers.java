/*
 * Process-wide, lazily filled cache of Google Analytics trackers keyed by target. initialize
 * creates the single instance and throws on a second call, while getInstance throws until that
 * happens. getTracker builds a tracker from the R.xml.app_tracker configuration the first time a
 * target is requested and returns the same cached object after that. All three methods are
 * synchronized.
 */
package com.zaldalin.myandroid.application;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zaldalin.myandroid.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of Analytics trackers. initialize must be called exactly once before
 * getInstance.
 */
public final class AnalyticsTrackers {
	public enum TrackerTarget {
		APP
	};

	private final Context context;
	private final Map<TrackerTarget, Tracker> trackers = new HashMap<TrackerTarget, Tracker>();
	private static AnalyticsTrackers instance;

	public static synchronized AnalyticsTrackers getInstance() {
		if (instance == null) {
			throw new IllegalStateException(
					"Call initialize() before getInstance()");
		}

		return instance;
	}

	public static synchronized void initialize(Context context) {
		if (instance != null) {
			throw new IllegalStateException(
					"Extra call to initialize analytics trackers");
		}

		instance = new AnalyticsTrackers(context);
	}

	private AnalyticsTrackers(Context context) {
		// Keeps the application context, so the singleton does not retain whatever context was
		// passed in, such as an Activity.
		this.context = context.getApplicationContext();
	}

	public synchronized Tracker getTracker(TrackerTarget target) {
		if (!trackers.containsKey(target)) {
			switch (target) {
			case APP:
				Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(
						R.xml.app_tracker);
				trackers.put(target, tracker);
				break;
			// Not reached with APP as the only constant; an enum value added without a case here
			// fails at its first getTracker call.
			default:
				throw new IllegalArgumentException("Unhandled analytics target "
						+ target);
			}
		}

		return trackers.get(target);
	}
}

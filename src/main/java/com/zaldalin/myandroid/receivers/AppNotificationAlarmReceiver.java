package com.zaldalin.myandroid.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.device.InstalledAppsFinder;

/**
 * The weekly alarm that NotificationHelper schedules: tells the user how many apps were
 * installed lately.
 */
public class AppNotificationAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reading every installed package takes long: it runs off the main thread.
		final PendingResult result = goAsync();
		new Thread(() -> {
			try {
				InstalledAppsFinder.reportRecentInstalls();
			} finally {
				result.finish();
			}
		}).start();
	}
}

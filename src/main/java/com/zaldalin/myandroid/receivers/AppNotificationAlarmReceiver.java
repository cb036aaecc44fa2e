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
		InstalledAppsFinder.reportRecentInstalls();
	}
}

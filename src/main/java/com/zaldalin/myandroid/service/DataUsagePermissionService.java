package com.zaldalin.myandroid.service;

import android.content.Intent;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.zaldalin.myandroid.activity.HomeActivity;

import app.device.AppUsageCollector;

/**
 * Job id 3, enqueued as the usage-access settings open: watches for the user to grant access and
 * then brings the screen that asked back to the front. It gives up after two minutes.
 */
public class DataUsagePermissionService extends JobIntentService {

	private static final int CHECKS = 120;
	private static final long CHECK_INTERVAL_MS = 1000;

	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		for (int i = 0; i < CHECKS; i++) {
			if (AppUsageCollector.hasUsageStatsPermission()) {
				startActivity(new Intent(this, HomeActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				return;
			}
			SystemClock.sleep(CHECK_INTERVAL_MS);
		}
	}
}

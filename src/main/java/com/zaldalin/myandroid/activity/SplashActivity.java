package com.zaldalin.myandroid.activity;

import android.content.Intent;
import android.os.Bundle;

import app.device.NotificationHelper;
import base.BaseActivity;

/**
 * The launcher: schedules the weekly notifications, opens the menu and leaves the back stack.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationHelper.rescheduleNotifications();
		startActivity(new Intent(this, MenuActivity.class));
		finish();
	}
}

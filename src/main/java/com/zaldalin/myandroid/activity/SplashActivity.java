package com.zaldalin.myandroid.activity;

import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity;

/**
 * The launcher: opens the menu and leaves the back stack.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MenuActivity.class));
		finish();
	}
}

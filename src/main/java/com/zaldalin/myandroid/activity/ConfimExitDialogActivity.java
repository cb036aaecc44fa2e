package com.zaldalin.myandroid.activity;

import android.os.Bundle;

import com.zaldalin.myandroid.R;

import base.BaseActivity;

/**
 * Shown over the menu on Back: confirm ends the app, cancel returns to the menu.
 */
public class ConfimExitDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_exit_dialog);
		setFinishOnTouchOutside(false);
		findViewById(R.id.buttonExit).setOnClickListener(v -> finishAffinity());
		findViewById(R.id.buttonCancel).setOnClickListener(v -> finish());
	}
}

/*
 * Background IntentService whose no-argument constructor passes the full class name to
 * IntentService as its worker thread name.
 */
package com.zaldalin.myandroid.service;

import android.app.IntentService;
import android.content.Intent;

public class MoniterDataUsageService extends IntentService {

	public MoniterDataUsageService(String name) {
		super(name);
	}

	/**
	 * Android creates services through a no-argument constructor, so the service cannot be started
	 * without this one.
	 */
	public MoniterDataUsageService() {

		this(MoniterDataUsageService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

}

package com.zaldalin.myandroid.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.zaldalin.myandroid.model.DeviceScreenshot;

import app.device.DeviceUtils;
import app.device.ErrorHandler;
import app.device.ScreenshotService;
import app.exception.ServiceException;

/**
 * Job id 1: "GET" asks the server for this device's screenshot option, "SAVE" sends the option the
 * user confirmed (extra INTENT_KEY_DEVICE_SCREENSHOT).
 */
public class DeviceInfoIntentService extends JobIntentService {

	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		String task = intent.getStringExtra("INTENT_SERVICE_TASK");
		try {
			if ("GET".equals(task)) {
				ScreenshotService.fetchScreenshotOptions(DeviceUtils.getDeviceInfo());
			} else if ("SAVE".equals(task)) {
				ScreenshotService.saveScreenshot((DeviceScreenshot) intent.getSerializableExtra("INTENT_KEY_DEVICE_SCREENSHOT"));
			}
		} catch (ServiceException e) {
			ErrorHandler.logError(e.getErrorCode(), e.getMessage(), e);
		}
	}
}

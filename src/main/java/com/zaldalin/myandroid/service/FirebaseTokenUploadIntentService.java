package com.zaldalin.myandroid.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.io.UnsupportedEncodingException;

import app.device.DeviceRegistrar;
import app.device.ErrorHandler;
import app.exception.ServiceException;

/**
 * Job id 2: registers the stored push token with the server, which hands back this device's
 * unique id.
 */
public class FirebaseTokenUploadIntentService extends JobIntentService {

	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		try {
			DeviceRegistrar.registerDevice();
		} catch (ServiceException e) {
			ErrorHandler.logError(e.getErrorCode(), e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			ErrorHandler.logError("ERROR_CODE_1009", e.getMessage(), e);
		}
	}
}

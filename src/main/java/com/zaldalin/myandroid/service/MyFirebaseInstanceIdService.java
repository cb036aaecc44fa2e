package com.zaldalin.myandroid.service;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zaldalin.myandroid.activity.MenuActivity;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import app.device.PrefsStore;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

	private static final String TAG = MyFirebaseInstanceIdService.class
			.getSimpleName();

	/**
	 * Called when the InstanceID token is updated. Stores the new token and
	 * starts its upload.
	 */
	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.d(TAG, ">> Refreshed token received");
		// When no token is available, nothing is stored and no upload is started.
		if (refreshedToken != null) {
			storeToken(refreshedToken);
			MenuActivity.startFirebaseTokenUpload();
		}
	}

	/**
	 * Static and built on the application context rather than on this service, so other classes
	 * can start the upload without an instance.
	 */
	public static void startTokenUploadService() {
		Intent i = new Intent(MyAndroidApplication.getAppContext(),
				FirebaseTokenUploadIntentService.class);
		MyAndroidApplication.getAppContext().startService(i);
	}
	
	/**
	 * Persists the token for later use.
	 * 
	 * @param token
	 *            The new token.
	 */
	private void storeToken(String token) {
		PrefsStore.setFcmToken(token);
	}

}

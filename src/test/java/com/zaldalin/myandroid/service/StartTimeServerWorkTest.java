/*
 * Robolectric tests of background work that registers the device and its push token with the
 * server, checked through the jobs pending in JobScheduler and the values kept in PrefsStore. Job
 * id 1 runs DeviceInfoIntentService and id 2 runs FirebaseTokenUploadIntentService. The tests call
 * onHandleWork directly instead of waiting for the scheduler. ShadowFirebaseInstanceId supplies
 * the push token, and the last test checks how a server error code reaches the caller.
 */
package com.zaldalin.myandroid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import com.zaldalin.myandroid.AppTest;
import com.zaldalin.myandroid.activity.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.device.DeviceRegistrar;
import app.device.PrefsStore;
import exception.ApiException;
import testsupport.ShadowFirebaseInstanceId;

@RunWith(RobolectricTestRunner.class)
public class StartTimeServerWorkTest extends AppTest {

	private static JobInfo pendingJob(int id) {
		Context context = RuntimeEnvironment.getApplication();
		// Returns null when no job with this id is pending.
		return ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(id);
	}

	/**
	 * Stores a screenshot option on the server for this device's API level, model and
	 * manufacturer, so a later lookup for the same device finds it.
	 */
	private static void saveOnServer(String code) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "SaveDeviceScreenshot").openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(("{\"androidApiVersion\":" + Build.VERSION.SDK_INT + ",\"deviceModel\":\"" + Build.MODEL
				+ "\",\"deviceManufacturerName\":\"" + Build.MANUFACTURER + "\",\"screenshotOptionCode\":\"" + code + "\"}").getBytes(StandardCharsets.UTF_8));
		assertEquals(200, post.getResponseCode());
	}

	@Test
	public void startAsksTheServerForThisDevicesScreenshotOptionAndKeepsIt() throws Exception {
		saveOnServer("home_power");
		// Job 1 is already pending although this test scheduled nothing.
		JobInfo job = pendingJob(1);
		assertEquals(DeviceInfoIntentService.class.getName(), job.getService().getClassName());
		assertFalse(PrefsStore.isScreenShotVerified());

		// Calling the work directly runs it synchronously, so the stored values can be checked
		// right after.
		new DeviceInfoIntentService().onHandleWork(new Intent().putExtra("INTENT_SERVICE_TASK", "GET"));

		assertEquals("home_power", PrefsStore.getScreenShotOption());
		assertTrue(PrefsStore.isScreenShotVerified());
	}

	@Test
	public void menuStartsTheUploadOnlyForAStoredToken() {
		Robolectric.buildActivity(MenuActivity.class).setup();
		// Without a stored token, the menu schedules no upload.
		assertNull(pendingJob(2));

		PrefsStore.setFcmToken("token-1");
		Robolectric.buildActivity(MenuActivity.class).setup();
		assertEquals(FirebaseTokenUploadIntentService.class.getName(), pendingJob(2).getService().getClassName());
	}

	@Test
	@Config(shadows = ShadowFirebaseInstanceId.class)
	public void tokenHandedToTheHandlerIsStoredAndRegisteredAndTheServersUniqueIdKept() throws Exception {
		MyFirebaseInstanceIdService handler = Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get();
		// A null token must be ignored: nothing is stored and no upload is scheduled.
		ShadowFirebaseInstanceId.token = null;
		handler.onTokenRefresh();
		assertNull(PrefsStore.getFcmToken());
		assertNull(pendingJob(2));

		ShadowFirebaseInstanceId.token = " token-1 ";
		handler.onTokenRefresh();
		// The spaces around the token are trimmed before it is stored.
		assertEquals("token-1", PrefsStore.getFcmToken());
		assertEquals(FirebaseTokenUploadIntentService.class.getName(), pendingJob(2).getService().getClassName());

		new FirebaseTokenUploadIntentService().onHandleWork(new Intent());
		// The upload stores the unique id that comes back from the server.
		String uniqueId = PrefsStore.getUniqueId();
		assertNotNull(uniqueId);

		// Registered again, the device keeps the id it was given.
		DeviceRegistrar.registerDevice();
		assertEquals(uniqueId, PrefsStore.getUniqueId());
	}

	@Test
	public void serverErrorCodeComesBackAsApiException() throws Exception {
		try {
			// No token is stored in this test, so the server's error 101 must come back as an
			// ApiException carrying its code and message.
			DeviceRegistrar.registerDevice();
			fail("no token registered");
		} catch (ApiException e) {
			assertEquals(101, e.getCode());
			assertEquals("pushServerToken is missing", e.getMessage());
		}
	}
}

/*
 * Runs the main menu of device-information screens: onCreate starts the update check and ad
 * loading, fills the list from buildMenuItems and asks for notification permission. A tap stores
 * the row's item in selectedItem and routes it through handleSelectedItem. Type 5 first passes
 * storage and then media permission checks, whose results come back through
 * onRequestPermissionsResult. openItemScreen starts HomeActivity with the item type, and
 * interstitialCounter decides when an interstitial shows first; the ad's dismiss callback then
 * opens the screen or, after a back press, the exit dialog. Facebook banner events are appended to
 * a log file under the app's external files directory.
 */
package com.zaldalin.myandroid.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.model.DeviceSpecsItem;
import com.zaldalin.myandroid.service.FirebaseTokenUploadIntentService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import base.BaseActivity;

import app.adapter.MenuScreenListAdapter;

import app.device.PermissionUtils;
import app.device.PrefsStore;

import app.config.AppConfig;

import ads.AdFactory;

public class MenuActivity extends BaseActivity {
	
	/**
	 * Null until a load succeeds, and null again after a failed load; showInterstitialAd and
	 * onBackPressed test it before showing.
	 */
	private InterstitialAd interstitialAd;
	private com.google.android.gms.ads.AdView googleAdView;
	private AdView facebookAdView;
	private AppUpdateManager updateManager;

	private DeviceSpecsItem selectedItem;
	/**
	 * Set only here, so the IMMEDIATE check in onResume always passes, and
	 * onFlexibleUpdateAvailable asks whether an immediate update is allowed.
	 */
	private int updateType = AppUpdateType.IMMEDIATE;

	private boolean hasStoragePermission = false;
	private boolean hasMediaPermission = false;
	/**
	 * Counts screens opened since the last reset. A reset writes -1 so the next open brings it to
	 * 0. The value is saved and restored with the instance state.
	 */
	private int interstitialCounter = 0;

	/**
	 * Registered as a field initializer so it exists before the activity starts, as the Activity
	 * Result API requires; both update paths send their flows here.
	 */
	private final ActivityResultLauncher<IntentSenderRequest> updateLauncher = registerForActivityResult(
			new ActivityResultContracts.StartIntentSenderForResult(),
			result -> onUpdateResult(result));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_screen);
		updateManager = AppUpdateManagerFactory.create(MenuActivity.this);
		listenForUpdates();
		loadInterstitialAd();
		loadAds();
		applyActionBarStyle();
		startTokenUploadIfNeeded();

		ArrayList<DeviceSpecsItem> menuItems = buildMenuItems();
		MenuScreenListAdapter adapter = new MenuScreenListAdapter(this, menuItems);
		ListView list = findViewById(R.id.listViewMenu);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new MenuItemClickListener());
		requestNotificationPermission();
	}

	/**
	 * Only the first entry of each permission array is checked. Media is checked only once storage
	 * is granted, and with both granted the screen opens directly.
	 */
	private void checkPermissions() {
		hasStoragePermission = PermissionUtils.isPermissionGranted(AppConfig.STORAGE_PERMISSIONS[0], MenuActivity.this);
		if (hasStoragePermission) {
			hasMediaPermission = PermissionUtils.isPermissionGranted(AppConfig.MEDIA_PERMISSIONS[0], MenuActivity.this);
			if (hasMediaPermission) {
				openItemScreen(selectedItem);
			} else {
				requestMediaPermission();
			}
		} else {
			requestStoragePermission();
		}
	}

	private void requestStoragePermission() {
		PermissionUtils.requestPermissions(MenuActivity.this, AppConfig.STORAGE_PERMISSIONS, 1003);
	}

	/**
	 * A granted result goes back through handleSelectedItem, which calls checkPermissions again
	 * and so moves on to the media check. A null selectedItem, as after a back press, drops the
	 * result.
	 */
	private void onStoragePermissionResult(String permission, int result) {
		if (selectedItem != null) {
			// Denied: open the screen anyway; granted: go on with the remaining permission checks
			if (result == PackageManager.PERMISSION_DENIED) {
				openItemScreen(selectedItem);
			} else {
				handleSelectedItem();
			}
		}
	}

	private void requestMediaPermission() {
		PermissionUtils.requestPermissions(MenuActivity.this, AppConfig.MEDIA_PERMISSIONS, 1004);
	}

	/**
	 * Opens the screen whether media access was granted or not.
	 */
	private void onMediaPermissionResult(String permission, int result) {
		if (selectedItem != null) {
			openItemScreen(selectedItem);
		}
	}

	/**
	 * Starts the immediate flow only when an update is available, the immediate type is allowed
	 * and notifications are permitted. If any test fails, nothing happens until the next check.
	 */
	private void onFlexibleUpdateAvailable(final AppUpdateInfo appUpdateInfo) {
		boolean isUpdateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
		if (isUpdateAvailable && appUpdateInfo.isUpdateTypeAllowed(updateType) && PermissionUtils.isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS, MenuActivity.this)) {
			updateManager.startUpdateFlowForResult(
					appUpdateInfo,
					updateLauncher,
					AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build());
		}
	}

	/**
	 * Any code other than RESULT_OK, including the user cancelling, only shows a toast and the
	 * menu stays usable.
	 */
	private void onUpdateResult(ActivityResult result) {
		if (result.getResultCode() != RESULT_OK) {
			Toast.makeText(MenuActivity.this, getString(R.string.unable_to_update_app), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called on each resume. It restarts an immediate update already in progress and ignores every
	 * other availability state.
	 */
	private void onImmediateUpdateAvailable(final AppUpdateInfo appUpdateInfo) {
		if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
			updateManager.startUpdateFlowForResult(
					appUpdateInfo,
					updateLauncher,
					AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build());
		}
	}

	/**
	 * The load is asynchronous: the field changes only when one of the two callbacks runs.
	 */
	private void loadInterstitialAd() {
		InterstitialAd.load(MenuActivity.this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						super.onAdFailedToLoad(loadAdError);
						interstitialAd = null;
					}

					@Override
					public void onAdLoaded(InterstitialAd ad) {
						super.onAdLoaded(ad);
						interstitialAd = ad;
					}
				});
	}

	private void showExitDialog() {
		startActivity(new Intent(MenuActivity.this, ConfimExitDialogActivity.class));
	}

	private DeviceSpecsItem createMenuItem(String name, int drawableId, int itemType, int color, int selectorId) {
		DeviceSpecsItem item = new DeviceSpecsItem();
		item.setDisplayText(name);
		item.setDrawableId(drawableId);
		item.setItemType(itemType);
		item.setBackgroundColor(color);
		item.setSelectorId(selectorId);
		return item;
	}

	private void requestNotificationPermission() {
		// POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
		// request. Its result, code 1007, falls through the default branch in
		// onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			int permissionState = ContextCompat.checkSelfPermission(MenuActivity.this, Manifest.permission.POST_NOTIFICATIONS);
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(MenuActivity.this,
						new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1007);
			}
		}
	}

	/**
	 * Static and built on the application context, so it needs no activity instance; the work is
	 * enqueued under job id 2.
	 */
	public static void startFirebaseTokenUpload() {
		Intent intent = new Intent(MyAndroidApplication.getAppContext(), FirebaseTokenUploadIntentService.class);
		JobIntentService.enqueueWork(MyAndroidApplication.getAppContext(), FirebaseTokenUploadIntentService.class, 2, intent);
	}

	private class MenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from the row view's tag rather than the adapter position, so each row
			// must carry its item as tag.
			DeviceSpecsItem item = (DeviceSpecsItem) view.getTag();
			selectedItem = item;
			handleSelectedItem();
		}
	}

	/**
	 * With no loaded ad, the count restarts at -1 and openItemScreen raises it to 0 while opening
	 * the screen, so the tap still opens its screen. A new load starts for the next cycle.
	 */
	private void showInterstitialAd() {
		if (interstitialAd != null) {
			interstitialAd.show(MenuActivity.this);
		} else {
			interstitialCounter = -1;
			loadInterstitialAd();
			openItemScreen(selectedItem);
		}
	}

	/**
	 * Worked count: from 0, the fourth open reaches 4 and shows the ad instead of the screen, and
	 * the ad's dismiss callback resets to -1 and opens the screen itself. From -1, the next four
	 * opens count 0 to 3, so the open after them is the one that reaches 4.
	 */
	private void openItemScreen(DeviceSpecsItem item) {
		interstitialCounter = interstitialCounter + 1;
		// Every fourth opened item shows the interstitial ad first
		if (interstitialCounter == 4) {
			// The callback is attached before showInterstitialAd shows the ad; without it the
			// screen would not open after the ad closes.
			if (interstitialAd != null) {
				setInterstitialDismissAction();
			}
			showInterstitialAd();
		} else {
			Intent intent = new Intent(MenuActivity.this, HomeActivity.class);
			// HomeActivity receives the item type, not the list position, under this key.
			intent.putExtra("KEY_POSITION", item.getItemType());
			startActivity(intent);
		}
	}

	private void startTokenUploadIfNeeded() {
		// Uploads only when a push token is stored but no unique id has been saved yet.
		if (PrefsStore.getFcmToken() != null && PrefsStore.getUniqueId() == null) {
			startFirebaseTokenUpload();
		}
	}
	@SuppressLint("NewApi")
	private void applyActionBarStyle() {
		Drawable actionBarBackground = ContextCompat.getDrawable(MenuActivity.this, R.drawable.blue_color_action_bar);
		// The framework action bar is null when the theme has none, and the styling is skipped
		// then.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(actionBarBackground);
		}
	}

	/**
	 * Replaces any earlier callback on the current ad; menu taps and back presses both set it just
	 * before showing.
	 */
	private void setInterstitialDismissAction() {
		interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				super.onAdDismissedFullScreenContent();
				// Dismissal restarts the count and loads a fresh ad for the next cycle.
				interstitialCounter = -1;
				loadInterstitialAd();
				// selectedItem is null only when onBackPressed showed the ad, which sends the user
				// to the exit dialog instead of a screen.
				if (selectedItem != null) {
					Intent intent = new Intent(MenuActivity.this, HomeActivity.class);
					intent.putExtra("KEY_POSITION", selectedItem.getItemType());
					startActivity(intent);
				} else {
					showExitDialog();
				}
			}

			@Override
			public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
				// An ad that cannot show goes on as a closed one does, so the screen still opens
				// and the count starts again.
				onAdDismissedFullScreenContent();
			}
		});
	}

	private void handleSelectedItem() {
		// Needs selectedItem set. Only type 5, the entry built with the camera_info label, goes
		// through the permission checks.
		if (selectedItem.getItemType() != 5) {
			openItemScreen(selectedItem);
		} else {
			checkPermissions();
		}
	}

	/**
	 * Returns the subfolder if it exists or can be made, and otherwise the app's external files
	 * root, so callers get a folder even when mkdirs fails.
	 */
	public File getExternalSubDirectory(String subDirectory) {
		File appRootFolder = getAppContext().getExternalFilesDir(null);
		File subFolder = new File(appRootFolder, subDirectory);
		if (!subFolder.exists()) {
			if (subFolder.mkdirs()) {
				return subFolder;
			} else {
				return appRootFolder;
			}
		} else {
			return subFolder;
		}
	}

	private Context getAppContext() {
		return MyAndroidApplication.getAppContext();
	}

	private void listenForUpdates() {
		updateManager.getAppUpdateInfo().addOnSuccessListener(
				appUpdateInfo -> onFlexibleUpdateAvailable(appUpdateInfo)
		);
	}

	public void loadAds() {
		final AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
		// The stored preference chooses one banner source: Google when true, Facebook otherwise.
		// AdFactory may return null, and then no ad loads.
		if (PrefsStore.isNotificationEnabled()) {
			googleAdView = AdFactory.createGoogleAdView(MenuActivity.this);
			if (googleAdView != null) {
				googleAdView.loadAd(adRequest);
			}
		} else {
			AdSettings.clearTestDevices();
			AdSettings.setTestMode(false);
			AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
			facebookAdView = AdFactory.createFacebookAdView(MenuActivity.this);
			if (facebookAdView != null) {
				facebookAdView.loadAd(facebookAdView.buildLoadAdConfig().withAdListener(adListener).build());
			}
		}
	}

	/**
	 * Appends one line to _logs.txt, only while external storage is mounted: a space, the tag, a
	 * space and the message. Write errors are printed or logged rather than passed to the caller.
	 */
	public void writeLog(String tag, String message) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String fileName = "_logs.txt";
			BufferedWriter logWriter = null;
			File logFolder = getExternalSubDirectory("Log Files");
			File logFile = null;
			if (logFolder != null) {
				logFile = new File(logFolder.getAbsolutePath() + "/" + fileName);
			}
			if (logFile != null) {
				try {
					logWriter = new BufferedWriter(new FileWriter(logFile, true));
					logWriter.append(" ");
					logWriter.append(tag);
					logWriter.append(" ");
					logWriter.append(message);
					logWriter.newLine();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						// Runs even when the writer was never opened; the resulting exception is
						// caught here and logged.
						logWriter.close();
					} catch (Exception e) {
						Log.e("MyAndroid", "exception >> " + e.getMessage());
					}
				}
			}
		}
	}
	/**
	 * Writes the placement id on load, and the error code and message on error, to the log file;
	 * clicks go only to logcat.
	 */
	AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded(Ad ad) {
			Log.d("FACEBOOK_AD", "onAdLoaded: facebook");
			writeLog("tag", ad.getPlacementId().toString());
		}

		@Override
		public void onError(Ad ad, AdError adError) {
			Log.e("FACEBOOK_AD", "ErrorCode: " + adError.getErrorCode() + " " + adError.getErrorMessage());
			writeLog("tag", adError.getErrorCode() + " " + adError.getErrorMessage());
		}

		@Override
		public void onAdClicked(Ad ad) {
			Log.d("FACEBOOK_AD", "onAdClicked: facebook");
		}

		@Override
		public void onLoggingImpression(Ad ad) {

		}
	};
	/**
	 * Thirteen entries in display order. The type codes are not in sequence and skip 4 and 12, and
	 * each code is what HomeActivity receives.
	 */
	public ArrayList<DeviceSpecsItem> buildMenuItems() {
		ArrayList<DeviceSpecsItem> items = new ArrayList<>();
		items.add(createMenuItem(getString(R.string.search), R.drawable.icon_app_search, 1, ContextCompat.getColor(MenuActivity.this, R.color.myPhoneAppsColor), R.drawable.menu_list_selector_my_phone_apps));
		items.add(createMenuItem(getString(R.string.memory), R.drawable.icon_memory, 2, ContextCompat.getColor(MenuActivity.this, R.color.memoryColor), R.drawable.menu_list_selector_memory));
		items.add(createMenuItem(getString(R.string.data_usage_title), R.drawable.icon_data_usage, 13, ContextCompat.getColor(MenuActivity.this, R.color.dataUsageColor), R.drawable.menu_list_selector_data_usage));
		items.add(createMenuItem(getString(R.string.internet_speed), R.drawable.icon_internet_speed, 15, ContextCompat.getColor(MenuActivity.this, R.color.internetSpeedTestColor), R.drawable.menu_list_selector_internet_speed_test));
		items.add(createMenuItem(getString(R.string.internet_status), R.drawable.icon_network, 6, ContextCompat.getColor(MenuActivity.this, R.color.internetColor), R.drawable.menu_list_selector_internet));
		items.add(createMenuItem(getString(R.string.camera_info), R.drawable.icon_camera, 5, ContextCompat.getColor(MenuActivity.this, R.color.cameraInformationColor), R.drawable.menu_list_selector_camera_information));
		items.add(createMenuItem(getString(R.string.screen_shot), R.drawable.icon_screenshot, 3, ContextCompat.getColor(MenuActivity.this, R.color.screenshotColor), R.drawable.menu_list_selector_screen_shots));
		items.add(createMenuItem(getString(R.string.screen_size), R.drawable.icon_screen_size, 7, ContextCompat.getColor(MenuActivity.this, R.color.screenSizeColor), R.drawable.menu_list_selector_screen_size));
		items.add(createMenuItem(getString(R.string.screen_density), R.drawable.icon_density, 8, ContextCompat.getColor(MenuActivity.this, R.color.screenDensityColor), R.drawable.menu_list_selector_screen_density));
		items.add(createMenuItem(getString(R.string.ram), R.drawable.icon_ram, 9, ContextCompat.getColor(MenuActivity.this, R.color.ramColor), R.drawable.menu_list_selector_ram));
		items.add(createMenuItem(getString(R.string.os_version), R.drawable.icon_android_version, 10, ContextCompat.getColor(MenuActivity.this, R.color.androidVersionColor), R.drawable.menu_list_selector_android_version));
		items.add(createMenuItem(getString(R.string.manufacturer_title), R.drawable.icon_manufacturer_model, 11, ContextCompat.getColor(MenuActivity.this, R.color.manufacturerColor), R.drawable.menu_list_selector_manufacture_model));
		items.add(createMenuItem(getString(R.string.tips_menu_name), R.drawable.icon_tips, 14, ContextCompat.getColor(MenuActivity.this, R.color.tipsColor), R.drawable.menu_list_selector_tips));
		return items;
	}

	@Override
	public void onBackPressed() {
		// An ad shows on back only after at least one screen has opened since the last reset
		// (count above 0), and the exit dialog opens once it is closed. Otherwise the exit dialog
		// opens at once.
		if (interstitialAd != null && interstitialCounter > 0) {
			// Clearing selectedItem makes the dismiss callback open the exit dialog, and the
			// permission handlers then ignore late results.
			selectedItem = null;
			setInterstitialDismissAction();
			interstitialAd.show(MenuActivity.this);
		} else {
			showExitDialog();
		}
	}

	@Override
	public void onDestroy() {
		// The ad views are released before super.onDestroy.
		if (googleAdView != null) {
			googleAdView.destroy();
		}
		if (facebookAdView != null) {
			facebookAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Only the Google banner is paused and resumed; the Facebook view is only destroyed.
		if (googleAdView != null) {
			googleAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A cancelled request can return empty arrays, and the selected item then stays unopened.
		if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0) {
			return;
		}
		// Only the first permission and its result are used, matching the single-entry checks in
		// checkPermissions.
		String permission = permissions[0];
		int result = grantResults[0];
		switch (requestCode) {
			case 1003:
				onStoragePermissionResult(permission, result);
				break;
			case 1004:
				onMediaPermissionResult(permission, result);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the counter so the ad cadence continues after the activity is recreated.
		interstitialCounter = savedInstanceState.getInt("interstitialAdCounter");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (googleAdView != null)
			googleAdView.resume();

		// updateType is always IMMEDIATE here, so each resume asks Play for update info again.
		if (updateType == AppUpdateType.IMMEDIATE)
			updateManager.getAppUpdateInfo().addOnSuccessListener(
					appUpdateInfo -> onImmediateUpdateAvailable(appUpdateInfo)
			);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Written as true on every save.
		outState.putBoolean("KEY_IS_ANIMATION_DONE", true);
		outState.putInt("interstitialAdCounter", interstitialCounter);
		super.onSaveInstanceState(outState);
	}
}

/*
 * Stores app settings and device facts in SharedPreferences and reads them back with fixed
 * defaults. Most values go to the default preferences file and the unique id to a separate "prefs"
 * file; flags and ids are written with apply, while camera, screenshot and file-size data are
 * written with commit. Camera data makes a round trip: saveDeviceCameras writes a status per
 * camera plus numbered width and height entries, and getDeviceCameras rebuilds a DeviceCameras
 * from them through readCameraDetail and readResolutions, so the key names in both halves must
 * stay identical. Storage sizes come from StatFs, not from preferences.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.model.CameraDetail;
import com.zaldalin.myandroid.model.CameraResolution;
import com.zaldalin.myandroid.model.DeviceCameras;

import java.util.ArrayList;
import java.util.Iterator;

import app.config.AppConfig;
import app.util.AppUtils;

public class PrefsStore {

	// shared pref for denying permission
	public static void setDenyPermission(Boolean ifDeny) {
		// apply updates memory at once and writes to disk in the background, so a read straight
		// after this already sees the new value.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyAndroidApplication.getAppContext());
		final SharedPreferences.Editor editPrefs = prefs.edit();
		editPrefs.putBoolean("KEY_PREF_DENY_PERMISSION", ifDeny);
		editPrefs.apply();
	}
	public static boolean isDenyPermission() {
		final Context context = MyAndroidApplication.getAppContext();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns false until setDenyPermission stores a value; PermissionUtils reads this flag
		// for its "Data Usage" case.
		return prefs.getBoolean("KEY_PREF_DENY_PERMISSION", false);
	}

	// shared pref for denying location permission
	public static void setLocationPermissionDenied(Boolean ifDeny) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyAndroidApplication.getAppContext());
		final SharedPreferences.Editor editPrefs = prefs.edit();
		editPrefs.putBoolean("KEY_PREF_DENY_PERMISSION_LOCATION", ifDeny);
		editPrefs.apply();
	}
	public static boolean isLocationPermissionDenied() {
		final Context context = MyAndroidApplication.getAppContext();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns false until a value is stored; PermissionUtils reads this flag for its
		// "INTERNET_STATUS" case.
		return prefs.getBoolean("KEY_PREF_DENY_PERMISSION_LOCATION", false);
	}

	// shared pref for saving the status of keys
	public static void setKeysSaved(Boolean isKeysSaved) {
		try {
			final Context context = MyAndroidApplication.getAppContext();
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			Editor prefsEditor = pref.edit();
			prefsEditor.putBoolean("SAVE_KEYS_STATUS", isKeysSaved);
			prefsEditor.apply();
		} catch (Exception ex) {
			// A failed write is only logged, so the previously stored status stays.
			Log.e(" >> Persistance Manager", " saveKeysStatusSharedPref : " + ex.getMessage());
		}

	}
	public static boolean isKeysSaved() {
		final Context context = MyAndroidApplication.getAppContext();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean("SAVE_KEYS_STATUS", false);
	}

	// shared pref for saving FCMToken
	public static void setFcmToken(String fcmToken) {
		// A token rejected by AppUtils.containsData is ignored and the earlier token stays; a
		// stored token is trimmed first.
		if(AppUtils.containsData(fcmToken)) {
			try {
				String trimLoginId = fcmToken.trim();
				final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyAndroidApplication.getAppContext());
				final Editor editor = sp.edit();
				editor.putString("FCM_TOKEN", trimLoginId);
				editor.apply();
			} catch (Exception ex) {
				Log.e("Persistance Manager", " setFCMToken : " + ex.getMessage());
			}
		}
	}
	public static String getFcmToken() {
		final Context context = MyAndroidApplication.getAppContext();
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null until a token has been stored.
		return sp.getString("FCM_TOKEN", null);
	}

	// shared pref for the notification enabled flag
	public static void setNotificationEnabled(Boolean isNotificationEnabled) {
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyAndroidApplication.getAppContext());
			Editor prefsEditor = pref.edit();
			prefsEditor.putBoolean(AppConfig.notificationEnabledKey, isNotificationEnabled);
			prefsEditor.apply();
		} catch (Exception ex) {
			Log.e("Exception thorws ", ex.getMessage());
		}
	}
	public static boolean isNotificationEnabled() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyAndroidApplication.getAppContext());
		// Returns false before the first write, so notifications count as off by default.
		return prefs.getBoolean(AppConfig.notificationEnabledKey, false);
	}

	// get the unique id for app
	public static String getUniqueId() {
		// The id lives in the separate "prefs" file, not in the default
		// preferences the other values use.
		final SharedPreferences prefs = MyAndroidApplication.getAppContext().getSharedPreferences("prefs",
				Context.MODE_PRIVATE);

		// Returns null until setUniqueId runs; no id is generated here.
		return prefs.getString("uniqueId", null);
	}
	public static void setUniqueId(String guuId) {
		final SharedPreferences prefs = MyAndroidApplication.getAppContext().getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("uniqueId", guuId);
		editor.apply();
	}

	// to find the available size at the given path (returns in bytes)
	public static long getAvailableBytes(String path){
		// A null path gives 0 while any StatFs failure gives -1, so callers can tell the two cases
		// apart.
		if ( path == null ) {
			return 0;
		}
		long retval = -1;
		try {
			final StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			// blockSize is a long, so the product is computed in long arithmetic: 1,000,000 blocks
			// of 4096 bytes give 4,096,000,000, which is beyond int range but does not overflow.
			retval = stat.getAvailableBlocks() * blockSize;
		} catch(Exception e){
			// Do nothing.
		}
		return retval;
	}

	// to find the total size at the given path (returns in bytes)
	public static long getTotalBytes(String path){
		if ( path == null ) {
			return 0;
		}
		long retval = -1;
		try {
			final StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			// Uses the same long arithmetic as getAvailableBytes, but over all blocks rather than
			// only the free ones.
			retval = stat.getBlockCount() * blockSize;
		} catch(Exception e){
			// Do nothing.
		}

		return retval;
	}

	/**
	 * Never returns null. A failure leaves a partly or wholly empty DeviceCameras, and
	 * readCameraDetail always returns an object.
	 */
	public static DeviceCameras getDeviceCameras() {
		DeviceCameras deviceCameras = new DeviceCameras();
		try {
			Context context = MyAndroidApplication.getAppContext();
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			CameraDetail frontCameraDetail = readCameraDetail(true, pref);
			if(frontCameraDetail != null) {
				deviceCameras.setFrontCameraDetail(frontCameraDetail);
				// The status goes both into the detail and into the top-level field, and
				// saveDeviceCameras later writes these two separately.
				deviceCameras.setFrontCameraStatus(frontCameraDetail.getCameraStatus());
			}
			CameraDetail backCameraDetail = readCameraDetail(false, pref);
			if(backCameraDetail != null) {
				deviceCameras.setBackCameraDetail(backCameraDetail);
				deviceCameras.setBackCameraStatus(backCameraDetail.getCameraStatus());
			}
		} catch(Exception ex) {
			// Do nothing.
		}
		return deviceCameras;
	}

	private static CameraDetail readCameraDetail(boolean isFrontCamera, SharedPreferences pref) {
		ArrayList<CameraResolution> cameraResoutions = null;
		CameraDetail cameraDetail = new CameraDetail();
		final String status = isFrontCamera ?
				"KEY_FRONT_CAMERA_STATUS" : "KEY_BACK_CAMERA_STATUS";
		try {
			// A value of -1 means nothing was ever saved for this camera.
			int cameraStatus = pref.getInt(status, -1);
			cameraDetail.setCameraStatus(cameraStatus);

			// Only status 1 gets a position and resolutions; any other stored status is returned
			// with the status alone.
			if(cameraStatus == 1) {
				cameraDetail = applyCameraPosition(isFrontCamera, cameraDetail);
				cameraResoutions = readResolutions(isFrontCamera, pref);
				if(cameraResoutions == null || cameraResoutions.size() == 0) {
					// Status 1 with no stored resolutions is reported as 3, the same value
					// saveCameraDetail stores in that case.
					cameraStatus = 3;
					cameraDetail.setCameraStatus(cameraStatus);
				} else {
					cameraDetail.setCameraResoutions(cameraResoutions);
				}
			}
		} catch(Exception ex) {
			// Any failure while reading also yields status 3.
			cameraDetail.setCameraStatus(3);
		}
		return cameraDetail;
	}

	// returns depending camera position of the device
	private static CameraDetail applyCameraPosition(boolean isFrontCamera, CameraDetail cameraDetail) {
		String position =  isFrontCamera ? "CAMERA_POSITION_FRONT" :  "CAMERA_POSITION_BACK";
		cameraDetail.setCameraPosition(position);
		return cameraDetail;
	}

	// return Resolution list of the Camera
	private static ArrayList<CameraResolution> readResolutions(boolean isFrontCamera, SharedPreferences pref) {
		ArrayList<CameraResolution> cameraResolutions = new ArrayList<CameraResolution>();
		try {
			final String KEY_CAMERA_WIDTH = isFrontCamera ? "KEY_FRONT_CAMERA_WIDTH" : "KEY_BACK_CAMERA_WIDTH";
			final String KEY_CAMERA_HEIGHT = isFrontCamera ? "KEY_FRONT_CAMERA_HEIGHT" : "KEY_BACK_CAMERA_HEIGHT";
			final String KEY_NO_OF_RESOLUTION = isFrontCamera ? "KEY_FRONT_CAMERA_NO_OF_RESOLUTIONS" : "KEY_BACK_CAMERA_NO_OF_RESOLUTIONS";

			// Entries are numbered from 1. For example, a count of 2 for the back camera reads
			// KEY_BACK_CAMERA_WIDTH_1, KEY_BACK_CAMERA_HEIGHT_1, KEY_BACK_CAMERA_WIDTH_2 and
			// KEY_BACK_CAMERA_HEIGHT_2. A missing entry reads as 0 and is still added.
			int noOfResolutions =  pref.getInt(KEY_NO_OF_RESOLUTION, 0);
			if(noOfResolutions > 0){
				CameraResolution cameraResolution = null;
				for(int i = 1; i <= noOfResolutions; i++) {
					cameraResolution = new CameraResolution();
					int width = pref.getInt(KEY_CAMERA_WIDTH + "_" + i, 0);
					int height = pref.getInt(KEY_CAMERA_HEIGHT + "_" + i, 0);
					cameraResolution.setResolutionWidth(width);
					cameraResolution.setResolutionHeight(height);
					cameraResolutions.add(cameraResolution);
				}
			}
		} catch(Exception ex) {
			// Do nothing.
		}
		// The list is empty rather than null when the count is 0, and it holds only the entries
		// read before a failure if one occurs.
		return cameraResolutions;
	}

	

	public static void saveDeviceCameras(DeviceCameras deviceCameras) {
		try {
			Context context = MyAndroidApplication.getAppContext();
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			// Both statuses are written first. saveCameraDetail may then overwrite a status of 1
			// with 3 in the same editor, and the later put wins at commit.
			int frontCamStatus = deviceCameras.getFrontCameraStatus();
			int backCamStatus = deviceCameras.getBackCameraStatus();

			Editor editor = pref.edit();
			editor.putInt("KEY_FRONT_CAMERA_STATUS", frontCamStatus);
			editor.putInt("KEY_BACK_CAMERA_STATUS", backCamStatus);
			CameraDetail frontCamera = deviceCameras.getFrontCameraDetail();
			if(frontCamera != null) {
				saveCameraDetail(true, frontCamera, editor);
			}
			CameraDetail backCamera = deviceCameras.getBackCameraDetail();
			if(backCamera != null) {
				saveCameraDetail(false, backCamera, editor);
			}
			// commit writes synchronously, and the edits exist only in the editor until this
			// point, so an exception earlier in the method stores nothing.
			editor.commit();
		} catch(Exception ex) {
			// Doing nothing.
		}
	}

	private static void saveCameraDetail(boolean isFrontCamera, CameraDetail cameraDetail, Editor editor) {
		final String noOfResolutionKey;
		final String widthKey;
		final String heightKey;
		final String statusKey;
		try {
			noOfResolutionKey = isFrontCamera ?
					"KEY_FRONT_CAMERA_NO_OF_RESOLUTIONS" : "KEY_BACK_CAMERA_NO_OF_RESOLUTIONS";
			widthKey = isFrontCamera ?
					"KEY_FRONT_CAMERA_WIDTH" : "KEY_BACK_CAMERA_WIDTH";
			heightKey = isFrontCamera ?
					"KEY_FRONT_CAMERA_HEIGHT" : "KEY_BACK_CAMERA_HEIGHT";
			statusKey = isFrontCamera ?
					"KEY_FRONT_CAMERA_STATUS" : "KEY_BACK_CAMERA_STATUS";	
			// Only status 1 writes resolutions; other statuses keep the value that
			// saveDeviceCameras already put.
			if ( cameraDetail.getCameraStatus() == 1 ) {
				ArrayList<CameraResolution> resolutions = cameraDetail.getCameraResoutions();
				int no = 0;
				int height = 0; 
				int width = 0;
				boolean hasResolution = false;
				if(resolutions != null){
					CameraResolution cameraResolution = null;
					for (Iterator<CameraResolution> iter = resolutions.iterator(); iter
							.hasNext();) {
						cameraResolution = iter.next();	
						if(cameraResolution != null){
							width = cameraResolution.getResolutionWidth();
							height = cameraResolution.getResolutionHeight();
						}
						// Entries with a zero side are skipped without using up a number, which
						// keeps the saved indexes contiguous: 640x480, 0x720 and 1280x720 are
						// saved as _1 = 640x480 and _2 = 1280x720 with a count of 2.
						if ( (width != 0) && (height != 0) ) {
							no++;
							editor.putInt(widthKey + "_" + no, width);
							editor.putInt(heightKey + "_" + no, height);
							//Only mark Available when valid resolutions saved
							hasResolution = true;

						}
					}
				}
				if ( hasResolution ) {
					editor.putInt(noOfResolutionKey, no);
					editor.putInt(statusKey, 1);
				} else {
					//Found that resolution list is empty. So dont store any resolutions
					//Store camera status as unavailable.
					editor.putInt(statusKey, 3);
				}
			}

		} catch(Exception ex) {
			// Do nothing.
		}
	}

	// to find whether both camera available or not
	public static boolean areBothCamerasAvailable() {
		boolean isAvail = false;
		try {
			Context context = MyAndroidApplication.getAppContext();
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			int frontCamStatus = pref.getInt("KEY_FRONT_CAMERA_STATUS", -1);
			int backCamStatus = pref.getInt("KEY_BACK_CAMERA_STATUS", -1);
			// Both cameras count as available only when each status is 1 or 2, so -1 (never saved)
			// or 3 on either side makes this false.
			if ( 
					(frontCamStatus == 1 
					|| 
					frontCamStatus == 2
					)
					&&
					(backCamStatus == 1 
					|| 
					backCamStatus == 2
					)
					) {
				isAvail = true;
			}
		} catch(Exception ex) {
			// Doing nothing.
		}
		return isAvail;
	}

	private static String screenShotOptionKey() {
		// Because the key includes the SDK level, a value saved before an OS update is not found
		// afterward; for example, an option saved on level 33 is read back only from
		// KEY_DEVICE_SCREEN_SHOT_OPTION_33.
		final String versionStr =  String.valueOf(Build.VERSION.SDK_INT);
		return  "KEY_DEVICE_SCREEN_SHOT_OPTION_" + versionStr;
	}

	private static String screenShotVerifiedKey() {
		final String versionStr =  String.valueOf(Build.VERSION.SDK_INT);
		return  "KEY_IS_DEVICE_SCREEN_SHOT_VERIFIED_" + versionStr;
	}


	public static void saveScreenShotOption(String option) {
		try {
			// An option rejected by AppUtils.containsData is ignored, and the stored one stays.
			if ( AppUtils.containsData(option) ) {
				Context context = MyAndroidApplication.getAppContext();
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				Editor editor = pref.edit();
				editor.putString(screenShotOptionKey(), option);
				editor.commit();
			}
		} catch(Exception ex) {
			// Do nothing.
		}
	}

	public static void saveScreenShotOptionAndVerified(String option, boolean isVerified) {
		try {
			// The option and the flag are written in one commit, so they are stored together; a
			// rejected option stores neither.
			if ( AppUtils.containsData(option) ) {
				Context context = MyAndroidApplication.getAppContext();
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				Editor editor = pref.edit();
				editor.putString(screenShotOptionKey(), option);
				editor.putBoolean(screenShotVerifiedKey(), isVerified);
				editor.commit();
			}
		} catch(Exception ex) {
			// Do nothing.
		}
	}

	public static boolean isScreenShotVerified() {
		Context context = MyAndroidApplication.getAppContext();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns false when nothing is stored for the current SDK level.
		return pref.getBoolean(screenShotVerifiedKey(), false);
	}

	public static String getScreenShotOption() {
		String option = null;
		try {
			Context context = MyAndroidApplication.getAppContext();
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			// Returns null when no option is stored for the current SDK level or the read fails.
			option = pref.getString(screenShotOptionKey(), null );
		} catch(Exception ex) {
			// Do nothing
		} 
		return option;
	}

	public static void setAverageFileSize(String category, boolean isFrontCamera, long avgFileSize){
		// Zero or negative sizes are not stored, so getAverageFileSize keeps returning the
		// previous value, or 0.
		if ( avgFileSize <=0 ) {
			return;
		}
		try {
			String  cameraString = isFrontCamera ? "KEY_PHOTO_CATEGORY_FRONT_CAM_AVG_FILE_SIZE" : 
					"KEY_PHOTO_CATEGORY_BACK_CAM_AVG_FILE_SIZE";

			// The category is appended with no separator; for example, category "abc" for the
			// front camera gives KEY_PHOTO_CATEGORY_FRONT_CAM_AVG_FILE_SIZEabc.
			String key = cameraString + category;
			Context context = MyAndroidApplication.getAppContext();
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			Editor editor = pref.edit();
			editor.putLong(key, avgFileSize);
			editor.commit();
		} catch(Exception ex) {
			// Do nothing.
		}
	}

	// returns average file size
	public static long getAverageFileSize(String category, boolean isFrontCamera){
		String  cameraString = isFrontCamera ? "KEY_PHOTO_CATEGORY_FRONT_CAM_AVG_FILE_SIZE" : 
				"KEY_PHOTO_CATEGORY_BACK_CAM_AVG_FILE_SIZE";

		String key = cameraString + category;
		Context context = MyAndroidApplication.getAppContext();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// A result of 0 means no size is stored, a value the setter never writes.
		return pref.getLong(key, 0L);
	}

}

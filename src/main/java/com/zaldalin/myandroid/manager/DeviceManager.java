/*
 * Static helpers that read device state from the Android framework: the camera (DCIM) folder path,
 * whether telephony exists, the current language code, available and physical screen size,
 * external storage state and removability, and build model data. No state is kept between calls.
 * Most methods fetch the shared application context from MyAndroidApplication, so that context
 * must already be set when they run. Failures are mostly mapped to a default (false, null, or
 * display metrics) rather than thrown; only the camera path lookup throws.
 */
package com.zaldalin.myandroid.manager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.exception.CameraDirectoryNotAvailableException;
import com.zaldalin.myandroid.model.DeviceInfo;
import com.zaldalin.myandroid.model.DeviceScreenSize;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Provides information about the device (storage, screen, telephony, locale).
 * 
 */
public class DeviceManager {
	

	/**
	 * It will give the folder / path where the camera photo are saved
	 * @return @String
	 * @throws CameraDirectoryNotAvailableException
	 */
	public static String getCameraPhotoLocation() throws CameraDirectoryNotAvailableException{
		
		// The public DCIM directory may come back null, so the path is read only when a File
		// exists.
		File cameraPhotoFileLocation = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		String photoLocationDirectory = null;
		if(cameraPhotoFileLocation != null){
		photoLocationDirectory = cameraPhotoFileLocation.getAbsolutePath();
		}
		// A null path or one that trims to empty, such as "  ", becomes a
		// CameraDirectoryNotAvailableException, so callers never receive a blank location.
		if(photoLocationDirectory == null || (photoLocationDirectory != null && photoLocationDirectory.trim().equals(""))){
			throw new CameraDirectoryNotAvailableException();
		}
		return photoLocationDirectory;
	}
	
	/**
	 * It will provide the info if the current device is phone or tablet.
	 * @return
	 */
	public static boolean canDeviceMakePhoneCalls(){
		
		Context context = MyAndroidApplication.getAppContext();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		boolean isPhone = true;
		// A missing telephony service and PHONE_TYPE_NONE both give false; any other phone type,
		// such as GSM or CDMA, gives true.
		if (telephonyManager != null) {
		    int phoneType = telephonyManager.getPhoneType();
		    if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
		        isPhone = false;
		    } else {
		        isPhone = true;
		    }
		}else{
			isPhone = false;
		}
		
		return isPhone;
	}
	
	public static String getCurrentLanguageCodeOnDevice(){
		
		Context context = MyAndroidApplication.getAppContext();
		
		// A null locale returns null, while a locale with a null language returns ""; for example,
		// an en_US locale yields "en".
		Locale locale = context.getResources().getConfiguration().locale;
		
		String strLanguageCode = null;
		if(locale != null){
		strLanguageCode = locale.getLanguage();
		if(strLanguageCode == null){
			strLanguageCode = "";
		}
		}
		return strLanguageCode;
	}
	
	
	public static DeviceScreenSize getDeviceAvailableScreenSize(){
		
		DeviceScreenSize deviceScreenSize = new DeviceScreenSize();
		
		int screenHeight = 0;
		int screenWidth = 0;
		
		final WindowManager wm = (WindowManager) MyAndroidApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
	    final DisplayMetrics displaymetrics = new DisplayMetrics();
	    // getMetrics reports the usable area of the default display, which can leave out system
	    // decorations such as the navigation bar, so it may be smaller than
	    // getDevicePhysicalScreenSize.
	    wm.getDefaultDisplay().getMetrics(displaymetrics);
	    
	    screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
        
        deviceScreenSize.setScreenHeightInPixels(screenHeight);
        deviceScreenSize.setScreenWidthInPixels(screenWidth);
		
		return deviceScreenSize;
	}
	
	public static DeviceScreenSize getDevicePhysicalScreenSize(){
		
		DeviceScreenSize deviceScreenSize = new DeviceScreenSize();
		
		int screenHeight = 0;
		int screenWidth = 0;
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
	    WindowManager windowManager = (WindowManager) MyAndroidApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
	    Display d = windowManager.getDefaultDisplay();
	    
	    // From API 17, getRealMetrics gives the full panel size directly, without reflection.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
		    d.getRealMetrics(displayMetrics);
		    
	        screenWidth = displayMetrics.widthPixels;
	        screenHeight = displayMetrics.heightPixels;
		    
	    } else{
	        // The metrics are filled first so the catch block below has usable values if
	        // reflection fails.
	        d.getMetrics(displayMetrics);
	        try {
	            // Older platforms expose the raw size only through hidden methods
	            Method mGetRawH = Display.class.getMethod("getRawHeight");
	            Method mGetRawW = Display.class.getMethod("getRawWidth");
	            // invoke returns Object, and the Integer cast unboxes it; a missing method, a
	            // failed call or a bad cast all fall through to the catch and use the metrics
	            // instead.
	            screenWidth = (Integer) mGetRawW.invoke(d);
	            screenHeight = (Integer) mGetRawH.invoke(d);
	        } catch (Exception e) {
	        	screenWidth = displayMetrics.widthPixels;
	            screenHeight = displayMetrics.heightPixels;
	        }
	    }
		    
		    deviceScreenSize.setScreenWidthInPixels(screenWidth);
		    deviceScreenSize.setScreenHeightInPixels(screenHeight);
		    
		 return deviceScreenSize;
	}
	
	/**
	 * This method provide info if the device has mounted, non-emulated external storage or not.
	 * @return true if available otherwise false
	 */
	public static boolean isExternalMemoryAvailable(){
		boolean isAvailable = false;
		try {
			
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			
			String state = Environment.getExternalStorageState();
			
			// From Honeycomb, storage counts only when it is mounted (read-only included) and not
			// emulated; older versions check only the mount state.
			if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB){ // Honeycomb or later
				if ((state.equals(Environment.MEDIA_MOUNTED) || state .equals(Environment.MEDIA_MOUNTED_READ_ONLY)) && !Environment.isExternalStorageEmulated()) {
					isAvailable = true;
				} else {
					isAvailable = false;
				}
			}else{
				if (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
				{
					isAvailable = true;
				} else {
					isAvailable = false;
				}
			}
			
			
			
		} catch (Exception e) {
			// Any exception during the check, including a null state, reports storage as
			// unavailable.
			isAvailable = false;
		}
		
		return isAvailable;
	}
	
	/**
	 * @return true if the primary shared/external storage media is removable, otherwise false.
	 */
	public static boolean isPrimaryExternalStorageRemovable(){
		boolean isRemovable = false;
		try {
			// Any exception is swallowed, leaving the result false.
			isRemovable = Environment.isExternalStorageRemovable();
		} catch (Exception e) {
			
		}
		return isRemovable;
	}
	
	public static DeviceInfo getDeviceInfo(){
		
	DeviceInfo deviceInfo = new DeviceInfo();
	String device = Build.MODEL;
	String brand = Build.MANUFACTURER;
	int apiVersion = Build.VERSION.SDK_INT;
	
	deviceInfo.setDeviceManufacturerName(brand);
	deviceInfo.setDeviceModel(device);
	deviceInfo.setAndroidApiVersion(apiVersion);
	
		return deviceInfo;
	}
	
}

package com.zaldalin.myandroid.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * This class will provide the Runtime permissions according to the API level.
 * If android version is 6.0 or greater then it will prompt the user to grant permission
 *  otherwise if version is lower (less than Marshmallow) then it will not prompt to user to allow permission
 */
public class PermissionManager {


	/**
	 * This method handles the request for permission according to the API level
	 * @param activityContext
	 * @param permissionString
	 * @param permissionCallBackId - A unique identifier for user action (either it is allowed or denied). 
	 * This is required for checking the result for the specific action.
	 */
	public static void handleRequestForPermission(Activity activityContext, String[] permissionString, int permissionCallBackId){
			
			// No version check is made here; ActivityCompat decides whether the user is prompted.
			requestForPermission(activityContext, permissionCallBackId, permissionString);
	}
	
	/**
	 * This method starts the flow for the user for granting the permission
	 * @param activityContext
	 * @param callbackId
	 * @param permissionsId
	 */
	private static void requestForPermission(Activity activityContext, int callbackId, String[] permissionsId){
		
		// The result arrives in the activity's permission callback carrying callbackId, which
		// tells separate requests apart.
		ActivityCompat.requestPermissions(activityContext, permissionsId, callbackId);
		
	}
	
	/**
	 * This method is to check status either the permission is granted or not
	 * @param permissionName - the permission to check, e.g.
	 * android.Manifest.permission.READ_CONTACTS
	 * 
	 * @param activityContext
	 * @return true if permission is granted otherwise false.
	 */
	public static boolean checkPermissionstatus(String permissionName, Context activityContext)	{
		
		boolean permissionStatus = false;
		
		// Any result other than PERMISSION_DENIED counts as granted. checkSelfPermission returns
		// only PERMISSION_GRANTED or PERMISSION_DENIED.
		if(ContextCompat.checkSelfPermission(activityContext,permissionName) == PackageManager.PERMISSION_DENIED){
			/**
			 * Permission Denied
			 */
			permissionStatus = false;
		}else{
			/**
			 * Permission Granted
			 */
			permissionStatus = true;
		}
		
		
		return permissionStatus;
	}
}

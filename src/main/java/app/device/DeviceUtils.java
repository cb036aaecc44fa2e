/*
 * Static helpers that report device facts: the public DCIM path, storage state, screen size, build
 * model and API level, and network connectivity. The storage and network checks catch exceptions
 * and answer false instead of throwing. The screen and network helpers reach system services
 * through the application context from MyAndroidApplication.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.model.DeviceInfo;
import com.zaldalin.myandroid.model.DeviceScreenSize;

import java.io.File;

import com.zaldalin.myandroid.exception.CameraDirectoryNotAvailableException;

public class DeviceUtils {


    /**
     * Throws CameraDirectoryNotAvailableException when no DCIM directory is returned or its path
     * is blank, so callers get either a non-empty path or an exception.
     */
    public static String getDcimPath() throws CameraDirectoryNotAvailableException {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String dcimPath = null;
        if (file != null) {
            dcimPath = file.getAbsolutePath();
        }
        if (dcimPath == null || dcimPath.trim().equals("")) {
            throw new CameraDirectoryNotAvailableException();
        }
        return dcimPath;
    }
    /**
     * Falls back to false if the platform call throws.
     */
    public static boolean isStorageRemovable()  {
        boolean externalStorageRemovable = false;
        try {
            externalStorageRemovable = Environment.isExternalStorageRemovable();
        }
        catch (Exception e){

        }
        return externalStorageRemovable;
    }

    /**
     * True only when the state is mounted or mounted read-only and the storage is not emulated;
     * any exception yields false.
     */
    public static boolean isExternalStorageWritable() {
            boolean isWritable = false;
            try {
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)
                        || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                    if (!Environment.isExternalStorageEmulated()) {
                        isWritable = true;
                    }
                }
            } catch (Exception ignore) {
            }
            return isWritable;

    }

    /**
     * Checks whether the app has more than one external files directory,
     * i.e. whether a second (removable) storage is available.
     *
     * @param activity current activity
     * @return boolean
     */
    public static boolean  hasExternalStorageDirs(Activity activity) {
        // The primary directory comes first in the array, and entries can be null when a storage
        // volume is unavailable, so both the first and the second entry are checked.
        File[] dirs =ContextCompat.getExternalFilesDirs(activity,null );
        return dirs.length > 1 && dirs[0] != null && dirs [1] != null ;
    }



    public static DeviceScreenSize getScreenSize() {
        DeviceScreenSize size = new DeviceScreenSize();
        DisplayMetrics metrics = new DisplayMetrics();
        Context context = MyAndroidApplication.getAppContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full display size, including areas taken by system
        // decorations such as the navigation bar, rather than only the app's usable area.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        size.setScreenWidthInPixels(widthPixels);
        size.setScreenHeightInPixels(heightPixels);
        return size;
    }

    public static DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        int apiVersion = Build.VERSION.SDK_INT;
        deviceInfo.setDeviceManufacturerName(manufacturer);
        deviceInfo.setDeviceModel(model);
        deviceInfo.setAndroidApiVersion(apiVersion);
        return deviceInfo;
    }

    public static boolean isNetworkConnected() {
        boolean connected = false;
        try {
            Context context = MyAndroidApplication.getAppContext();
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing active network counts as not connected; failures are logged under
            // ERROR_CODE_1001 and also return false.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            connected = activeNetwork != null &&
                    activeNetwork.isConnected();
        } catch (Exception e) {
            ErrorHandler.logError("ERROR_CODE_1001", e.getMessage(),e);
        }
        return connected;
    }




}

/*
 * Keeps the Application instance in a static field, set when Android calls onCreate.
 */
package app.speedtest;

import android.app.Application;

public class SpeedTestApp extends Application {

    public static final String TAG = SpeedTestApp.class
            .getSimpleName();

    private static SpeedTestApp mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

}

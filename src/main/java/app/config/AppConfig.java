package app.config;

import android.Manifest;

import java.util.Calendar;

/**
 * The app's fixed settings: permission sets, preference keys and the notification schedule.
 */
public class AppConfig {

	public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
	public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};
	public static final String[] MEDIA_PERMISSIONS = {Manifest.permission.READ_MEDIA_IMAGES};
	/** Mobile data usage needs the phone's subscriber id. */
	public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

	/** Languages whose strings and digits the app formats in; others fall back to English. */
	public static final String[] supportedLangs = {"en"};

	public static final String STATE_HOLD_KEY = "STATE_HOLD_KEY";
	public static final String notificationEnabledKey = "KEY_IS_NOTIFICATION_ENABLED";

	/** The weekly notification alarms, one per index: day, hour, minute and type. */
	public static final int[] weekDays = {Calendar.SUNDAY};
	public static final int[] hours = {10};
	public static final int[] minutes = {0};
	public static final int[] notificationTypes = {1};

	/** Install-time thresholds of the "apps installed lately" notification, in epoch milliseconds. */
	public static final Long LAST_7_DAYS = System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000;
	public static final Long LAST_MONTH = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
	public static final Long LAST_3_MONTHS = System.currentTimeMillis() - 90L * 24 * 60 * 60 * 1000;

	/** Date patterns of the data usage screens; USAGE_TIME_FORMAT is how a period's ends are kept. */
	public static final String DAY_FORMAT = "dd";
	public static final String MONTH_FORMAT = "MMM";
	public static final String USAGE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DAY_DISPLAY_FORMAT = "d";
	public static final String MONTH_DISPLAY_FORMAT = "MMM";
	public static final String DATE_DISPLAY_FORMAT = "MMMM";

	/** The ways to take a screenshot, tried in this order; drawable screenshot_option_<code> shows each. */
	public static final String[] screenshotOptions = {"power_vol_down", "home_power", "home_vol_down", "power_vol_up"};
	/** The screenshot pager's pages, one per option. */
	public static final String[] pages = screenshotOptions;
}

package app.device;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.zaldalin.myandroid.model.DataUsageStatistics;

import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * Reads device-wide byte counts from NetworkStatsManager for a daily, weekly or monthly window.
 */
public class DataUsageReader {
	/**
	 * Returns the mobile bytes and the total bytes (tx/rx) for the specified period.
	 *
	 * @param period DAILY, WEEKLY or MONTHLY.
	 * @param networks the network stats manager to query.
	 * @param context the context used to look up the subscriber id.
	 * @param isSimAvailable true if mobile data should be counted, false otherwise.
	 * @return the mobile bytes and the total bytes (tx/rx).
	 */
	public static DataUsageStatistics getDataUsage(final int period, final NetworkStatsManager networks, final Context context, final boolean isSimAvailable) {
		long mobileTotal = 0;

		// Periods 0, 1 and 2 are defined in getPeriodStart. Any other value gives 0 for both start
		// and end.
		final long start = getPeriodStart(period);
		final long end = getPeriodEnd(period);

		// Without a SIM, the mobile count stays 0, and the total is Wi-Fi only.
		if (isSimAvailable) {
			mobileTotal = getMobileRxBytes(context, start, end, networks) + getMobileTxBytes(context, start, end, networks);
		}

		final long wifiTotal = getWifiRxBytes(start, end, networks) + getWifiTxBytes(start, end, networks);

		return new DataUsageStatistics(mobileTotal, mobileTotal + wifiTotal);
	}

	/**
	 * Mobile receiving data.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static long getMobileRxBytes(Context context, long start, long end, NetworkStatsManager networkStatsManager) {
		NetworkStats.Bucket bucket;
		try {
			// A RemoteException from the query returns -1, not a byte count.
			bucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context, ConnectivityManager.TYPE_MOBILE), start, end);
		} catch (RemoteException e) {
			return -1;
		}
		return bucket.getRxBytes();
	}

	/**
	 * Wifi receiving data.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static long getWifiRxBytes(long start, long end, NetworkStatsManager networkStatsManager) {
		NetworkStats.Bucket bucket;
		try {
			bucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI, "", start, end);
		} catch (RemoteException e) {
			return -1;
		}
		return bucket.getRxBytes();
	}

	/**
	 * Mobile sending data.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static long getMobileTxBytes(Context context, long start, long end, NetworkStatsManager networkStatsManager) {
		NetworkStats.Bucket bucket;
		try {
			bucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context, ConnectivityManager.TYPE_MOBILE), start, end);
		} catch (RemoteException e) {
			return -1;
		}
		return bucket.getTxBytes();
	}

	/**
	 * Wifi sending data.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static long getWifiTxBytes(long start, long end, NetworkStatsManager networkStatsManager) {
		NetworkStats.Bucket bucket;
		try {
			bucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI, "", start, end);
		} catch (RemoteException e) {
			return -1;
		}
		return bucket.getTxBytes();
	}

	/**
	 * Gets the end date of the specified period.
	 *
	 * @param period DAILY, WEEKLY or MONTHLY.
	 * @return the end date of the specified period.
	 */
	public static long getPeriodEnd(final int period) {
		long end = 0;
		// All three periods end at 23:59:59 of the current day.
		if (period == 0 || period == 1 || period == 2) {
			final Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);

			end = cal.getTimeInMillis();
		}

		return end;
	}

	/**
	 * Gets the start date of the specified period.
	 *
	 * @param period DAILY, WEEKLY or MONTHLY.
	 * @return the start date of the specified period.
	 */
	public static long getPeriodStart(final int period) {
		long start = 0;
		if (period == 0) {
			final Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);

			start = cal.getTimeInMillis();
		} else if (period == 1) {
			final Calendar cal = Calendar.getInstance();
			// The lenient Calendar rolls back across months. Example: on the 10th, the start is
			// the 4th at 00:00:00, which makes seven days including today.
			cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 6);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);

			start = cal.getTimeInMillis();
		} else if (period == 2) {
			final Calendar cal = Calendar.getInstance();
			// The monthly window starts at midnight on the first of the current month.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);

			start = cal.getTimeInMillis();
		}

		return start;
	}

	/**
	 * Gets the id of the default data subscription.
	 *
	 * @return the default data subscription id, or -1 if it cannot be determined.
	 */
	private static int getDefaultSubId(final Context context) {
		final SubscriptionManager subscriptionManager = (SubscriptionManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
		try {

			// On N and later, the public API is tried first. Below N, or when it reports
			// INVALID_SUBSCRIPTION_ID, the reflective getDefaultDataSubId is used instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				final int defaultDataSubscriptionId = SubscriptionManager.getDefaultDataSubscriptionId();
				if (defaultDataSubscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
					return defaultDataSubscriptionId;
				}
			}

			final String className = subscriptionManager.getClass().getName();
			final Class<?> c = Class.forName(className);
			final Method m = c.getMethod("getDefaultDataSubId");
			// Any failure in the reflective lookup returns -1.
			return (int) m.invoke(subscriptionManager);
		} catch (Exception e) {
			e.printStackTrace();
			// the reflective lookup of the subscription id failed
			return -1;
		}

	}

	/**
	 * Gets the subscriber id of the default data subscription.
	 *
	 * @param context       the context.
	 * @param networkType   type of network; not used.
	 * @return the subscriber id (null if it has not been identified)
	 */
	private static String getSubscriberId(final Context context, final int networkType) {
		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final int defaultSubId = getDefaultSubId(context);
		// With a valid subscription id, the reflective per-subscription call is used, and a
		// failure returns null without trying the plain call. Without one, the plain
		// getSubscriberId is called only if READ_PHONE_STATE is granted.
		if (defaultSubId != -1) {
			try {
				final String className = telephonyManager.getClass().getName();
				final Class<?> c = Class.forName(className);
				final Method m = c.getMethod("getSubscriberId", int.class);
				return (String) m.invoke(telephonyManager, defaultSubId);
			} catch (Exception e) {
				e.printStackTrace();
				// the reflective call on TelephonyManager failed
			}
		} else if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			return telephonyManager.getSubscriberId();
		}
		return null;
	}

}

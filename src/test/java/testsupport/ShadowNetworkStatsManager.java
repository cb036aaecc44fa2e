package testsupport;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.IInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's network statistics, which Robolectric does not model: byte counts recorded at a
 * time per network type, summed over the queried period as the system does.
 */
@Implements(NetworkStatsManager.class)
public class ShadowNetworkStatsManager {
	private static final List<long[]> usage = new ArrayList<>();

	/** Publishes the system's network stats service, which the manager needs to be created. */
	@SuppressWarnings("unchecked")
	public static void publishService() throws ClassNotFoundException {
		Class<? extends IInterface> service = (Class<? extends IInterface>) Class.forName("android.net.INetworkStatsService");
		ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, service, ReflectionHelpers.createNullProxy(service));
	}

	/** Records rx bytes used on a network type (ConnectivityManager.TYPE_*) at a time. */
	public static void addUsage(int networkType, long time, long rxBytes) {
		usage.add(new long[]{networkType, time, rxBytes});
	}

	public static void reset() {
		usage.clear();
	}

	@Implementation
	protected NetworkStats.Bucket querySummaryForDevice(int networkType, String subscriberId, long startTime, long endTime) {
		long rx = 0;
		for (long[] entry : usage) {
			if (entry[0] == networkType && entry[1] >= startTime && entry[1] <= endTime) {
				rx += entry[2];
			}
		}
		NetworkStats.Bucket bucket = ReflectionHelpers.callConstructor(NetworkStats.Bucket.class);
		ReflectionHelpers.setField(bucket, "mRxBytes", rx);
		return bucket;
	}
}

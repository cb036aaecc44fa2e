// Stand-in for Facebook Audience Network (not served by the registry): keeps the test settings it is given.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
	private static final Set<String> testDevices = new HashSet<>();
	private static boolean testMode;

	public static void clearTestDevices() {
		testDevices.clear();
	}

	public static void setTestMode(boolean enabled) {
		testMode = enabled;
	}

	public static void addTestDevice(String deviceHash) {
		testDevices.add(deviceHash);
	}
}

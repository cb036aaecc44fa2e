/*
 * Robolectric tests of the internet screen at KEY_POSITION 6 and the speed test at 15. connect
 * sets the active network on the ConnectivityManager shadow. After changing the network, the
 * location permission or the stored denial, each test opens a fresh HomeActivity and checks the
 * name, generation label or permission prompt shown. The speed tests run against the server that
 * the service.base.url property points to.
 */
package app.camerainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.zaldalin.myandroid.AppTest;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import app.device.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class InternetTest extends AppTest {

	/**
	 * Builds a connected NetworkInfo of the given type and subtype and makes it the active
	 * network, which the screen reads when it opens.
	 */
	static void connect(int type, int subtype) {
		Context context = RuntimeEnvironment.getApplication();
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	static HomeActivity open(int position) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("KEY_POSITION", position)).setup().get();
		waitFor(() -> true);
		return home;
	}

	static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void wifiShowsTheNetworksNameWithLocationPermission() throws Exception {
		connect(ConnectivityManager.TYPE_WIFI, 0);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		// The Wi-Fi name comes from WifiManager's connection info and is shown only once fine
		// location is granted.
		shadowOf(wifi).setSSID("HomeNet");
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		HomeActivity home = open(6);
		assertEquals("HomeNet", text(home, R.id.textViewWiFiName));
		assertEquals(View.VISIBLE, home.findViewById(R.id.textViewConnectedTo).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.buttonPermission).getVisibility());
	}

	@Test
	public void mobileShowsItsGenerationAndOfflineSaysSo() throws Exception {
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		// LTE is labelled 4G and UMTS 3G. The screen is reopened after each change because it
		// reads the network when it opens.
		assertEquals("4G", text(open(6), R.id.textViewMobileNetworkText));
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		assertEquals("3G", text(open(6), R.id.textViewMobileNetworkText));

		// With no active network, the screen says it is offline and hides the connected-to label.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HomeActivity offline = open(6);
		assertEquals("Not connected to the internet", text(offline, R.id.textViewWiFiName));
		assertEquals(View.GONE, offline.findViewById(R.id.textViewConnectedTo).getVisibility());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void mobileOfAnUnlistedTypeIsLabelledUnknownAtItsTextSize() throws Exception {
		// NR gets the unknown-type text. The xhdpi qualifier makes dp and px differ, so the size
		// check compares against the resource in pixels.
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
		HomeActivity home = open(6);
		TextView label = home.findViewById(R.id.textViewMobileNetworkText);
		assertEquals("Mobile network of unknown type", label.getText().toString());
		assertEquals(home.getResources().getDimension(R.dimen.text_size_mobile_network_unknown), label.getTextSize(), 0.01);
	}

	@Test
	public void wifiWithoutLocationAsksForItThenSendsToSettingsOnceDeniedForGood() throws Exception {
		connect(ConnectivityManager.TYPE_WIFI, 0);
		HomeActivity home = open(6);
		// Without location, the Wi-Fi section asks for it, and its button requests
		// ACCESS_FINE_LOCATION.
		assertEquals("Allow location to see the Wi-Fi network's name.", text(home, R.id.textViewPermissionMessage));
		home.findViewById(R.id.buttonPermission).performClick();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

		// Once the denial is stored, a reopened screen shows the go-to-settings button, which
		// starts the app details settings.
		PrefsStore.setLocationPermissionDenied(true);
		HomeActivity denied = open(6);
		assertEquals(View.VISIBLE, denied.findViewById(R.id.buttonPermissionGotoSettings).getVisibility());
		denied.findViewById(R.id.buttonPermissionGotoSettings).performClick();
		Intent settings = shadowOf(denied).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
	}

	@Test
	public void theSpeedTestMeasuresDownloadThenUploadAgainstTheServer() throws Exception {
		HomeActivity home = open(15);
		TextView status = home.findViewById(R.id.textViewSpeedTestStatus);
		// Waits until the status reports done. Both speeds are whole Mbps and must be above zero.
		waitFor(() -> "Speed test done".contentEquals(status.getText()));
		assertTrue(Integer.parseInt(text(home, R.id.textViewDownloadSpeed).replace(" Mbps", "")) > 0);
		assertTrue(Integer.parseInt(text(home, R.id.textViewUploadSpeed).replace(" Mbps", "")) > 0);
		// The upload must have reached the server, not only been timed.
		assertTrue(server.uploadedBytes() > 0);
	}

	@Test
	public void aServerThatRefusesShowsTheTestFailed() throws Exception {
		String base = System.getProperty("service.base.url");
		// Port 1 on loopback refuses the connection. The old URL is restored in finally, so tests
		// that run later still use the real server.
		System.setProperty("service.base.url", "https://127.0.0.1:1/");
		try {
			HomeActivity home = open(15);
			TextView status = home.findViewById(R.id.textViewSpeedTestStatus);
			waitFor(() -> "The speed test could not reach the server".contentEquals(status.getText()));
			// A failed speed test shows a dash in place of the download speed.
			assertEquals("–", text(home, R.id.textViewDownloadSpeed));
		} finally {
			System.setProperty("service.base.url", base);
		}
	}
}

/*
 * Robolectric tests of HomeActivity's device information screens, each opened by its KEY_POSITION:
 * memory at 2, screen size at 7, density at 8, RAM at 9, OS version at 10 and maker at 11. Storage
 * is faked with ShadowStatFs and ShadowEnvironment. Expected values are computed from the sources
 * the screens read, such as DisplayMetrics, Build and /proc/meminfo, so the tests hold on any
 * host.
 */
package app.camerainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.zaldalin.myandroid.AppTest;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest extends AppTest {

	static HomeActivity open(int position) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent().putExtra("KEY_POSITION", position)).setup().get();
		// Advances the main looper by five seconds, so any work the screen posts, even with a
		// delay, has run before the views are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return home;
	}

	static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void memoryShowsThePhonesUsedAndFreeSpaceWithoutACard() {
		// 1000 blocks with 250 free, at 4096 bytes a block, means 3,072,000 bytes used of
		// 4,096,000: 75% used and 25% free.
		ShadowStatFs.registerStats(Environment.getDownloadCacheDirectory(), 1000, 250, 250);
		HomeActivity home = open(2);
		assertEquals("Memory", home.getSupportActionBar().getTitle());
		assertEquals("Phone", text(home, R.id.textViewPhoneMemoryTitle));
		assertEquals("75%", text(home, R.id.textViewPhoneMemoryUsedInPercentage));
		assertEquals("25%", text(home, R.id.textViewPhoneMemoryAvailableInPercentage));
		// Sizes go through Formatter so the expected text follows the locale, and the label sits
		// on its own line.
		assertEquals(Formatter.formatFileSize(home, 3072000) + "\nUsed", text(home, R.id.textViewPhoneMemoryUsedInvalue));
		assertEquals(Formatter.formatFileSize(home, 4096000) + "\nTotal", text(home, R.id.textViewPhoneMemoryTotal));
		// No external storage is mounted, so both card sections stay hidden.
		assertEquals(View.GONE, home.findViewById(R.id.llphoneMedia).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.llExternalStorage).getVisibility());
	}

	@Test
	@Config(qualifiers = "de")
	public void memoryShowsASizeWhoseUnitFollowsANoBreakSpace() {
		// German puts a no-break space before the unit: "0\u00a0B".
		ShadowStatFs.registerStats(Environment.getDownloadCacheDirectory(), 1000, 0, 0);
		HomeActivity home = open(2);
		// With every block used, free is zero bytes, formatted the same way the screen formats it.
		assertEquals(Formatter.formatFileSize(home, 0) + "\nFree", text(home, R.id.textViewPhoneMemoryAvailableInvalue));
	}

	@Test
	public void memoryShowsASeparateCardBesideThePhone() {
		ShadowStatFs.registerStats(Environment.getDownloadCacheDirectory(), 1000, 250, 250);
		// The card has 2000 blocks with 1500 available, so it is 25% used, with 8,192,000 bytes in
		// total.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 1500, 1500);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The card must be mounted and not emulated to count as separate from the phone's storage.
		ShadowEnvironment.setIsExternalStorageEmulated(false);
		HomeActivity home = open(2);
		assertEquals(View.VISIBLE, home.findViewById(R.id.llphoneMedia).getVisibility());
		assertEquals("25%", text(home, R.id.textViewSDCardUsedInPercentage));
		assertEquals("75%", text(home, R.id.textViewSDCardAvailableInPercentage));
		assertEquals("Total: " + Formatter.formatShortFileSize(home, 8192000), text(home, R.id.textViewSDCardTotal));
	}

	@Test
	public void screenSizeShowsPixelsAndTheDiagonalInInches() {
		HomeActivity home = open(7);
		DisplayMetrics metrics = home.getResources().getDisplayMetrics();
		// Height comes first in the dimension text.
		assertEquals(metrics.heightPixels + " x " + metrics.widthPixels + " pixels", text(home, R.id.textViewScreenDimension));
		// Each side is divided by its truncated dpi, and the diagonal is formatted to one decimal
		// with a trailing .0 dropped, so 5.0 shows as "5 inches".
		double inches = Math.hypot(metrics.widthPixels / (double) (int) metrics.xdpi, metrics.heightPixels / (double) (int) metrics.ydpi);
		assertEquals(String.format("%.1f inches", inches).replace(".0 ", " "), text(home, R.id.textViewScreenSizeInInches));
	}

	@Test
	public void screenDensityHighlightsTheMediumBucketAt160() {
		HomeActivity home = open(8);
		// Robolectric's default density is 160 dpi, so only the medium bucket shows its value.
		assertEquals("(160 pixels per inch)", text(home, R.id.textViewMediumDensityValue));
		assertEquals(View.VISIBLE, home.findViewById(R.id.textViewMediumDensityValue).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.textViewHighDensityValue).getVisibility());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void screenDensityAbove320IsTheTopBucket() {
		HomeActivity home = open(8);
		// The xxhdpi qualifier gives 480 dpi, above xhdpi's 320, so the top bucket shows and the
		// xhdpi one stays hidden.
		assertEquals("(480 pixels per inch)", text(home, R.id.textViewXXHighDensityValue));
		assertEquals(View.GONE, home.findViewById(R.id.textViewXHighDensityValue).getVisibility());
	}

	@Test
	public void ramIsRoundedUpToWholeGigabytes() throws Exception {
		String firstLine;
		try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
			firstLine = meminfo.readLine();
		}
		// The first line of /proc/meminfo is the total in kB. Stripping the non-digits and
		// dividing by 1024 gives megabytes: 8048836 kB is 7860 MB, which rounds up to "8 GB".
		int megabytes = Integer.parseInt(firstLine.replaceAll("\\D", "")) / 1024;
		HomeActivity home = open(9);
		assertTrue(megabytes >= 1024);
		assertEquals((int) Math.ceil(megabytes / 1024f) + " GB", text(home, R.id.textViewRAMSizeValue));
	}

	@Test
	public void osVersionAndMakerComeFromBuild() {
		HomeActivity home = open(10);
		assertEquals(Build.VERSION.RELEASE, text(home, R.id.textViewAPILevelValue));
		home = open(11);
		// The maker name is shown with its first letter upper-cased.
		String maker = Build.MANUFACTURER.substring(0, 1).toUpperCase() + Build.MANUFACTURER.substring(1);
		assertEquals(maker, text(home, R.id.textViewManufacturerName));
		assertEquals(Build.MODEL, text(home, R.id.textViewModelNo));
	}
}

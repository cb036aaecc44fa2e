/*
 * Robolectric tests of the screen HomeActivity shows for KEY_POSITION 3. With no saved option it
 * shows a four-page pager. No steps through the pages and, on the last one, offers a retry. Yes
 * stores the current page's code in PrefsStore and swaps in MoreOptionsFragment, and a stored code
 * opens that fragment directly. Every test reads views only after the main looper has idled, and
 * currentPage finds the visible page by matching each page fragment's position argument against
 * the pager's current item.
 */
package app.camerainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zaldalin.myandroid.AppTest;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.activity.HomeActivity;
import com.zaldalin.myandroid.model.DeviceScreenshot;
import com.zaldalin.myandroid.model.Screenshot;
import com.zaldalin.myandroid.service.DeviceInfoIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.device.DeviceUtils;
import app.device.PrefsStore;
import app.device.ScreenshotService;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest extends AppTest {
	/**
	 * Option codes in pager order: page i shows the number i+1 and the drawable named
	 * screenshot_option_ followed by CODES[i].
	 */
	static final String[] CODES = {"power_vol_down", "home_power", "home_vol_down", "power_vol_up"};

	static HomeActivity open() throws Exception {
		// Extra 3 is the position these tests use for the screenshot screen.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("KEY_POSITION", 3)).setup().get();
		// An always-true condition still idles the main looper once, so pending fragment
		// transactions and posted work run before any view is looked up.
		waitFor(() -> true);
		return home;
	}

	static Fragment shown(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** The number and image resource of the pager's current page. */
	static String currentPage(HomeActivity home) throws Exception {
		ViewPager pager = home.findViewById(R.id.pager);
		// Idling first makes sure the page fragments for the current item are attached before they
		// are searched.
		waitFor(() -> true);
		for (Fragment page : home.getSupportFragmentManager().getFragments()) {
			// The pager keeps neighbouring pages alive, so several ScreenshotSectionFragments can
			// be present; only the one whose position argument equals the current item is the
			// visible one.
			if (page instanceof ScreenshotSectionFragment && page.getArguments().getInt("SCREENSHOT_FRAGMENT_POSITION") == pager.getCurrentItem()) {
				ImageView image = page.getView().findViewById(R.id.imageViewScreenshotImage);
				// Yields the option text, a space, then the entry name of the image's source
				// resource; on the second page the first test expects "2
				// screenshot_option_home_power".
				return ((TextView) page.getView().findViewById(R.id.textViewOption)).getText() + " "
						+ home.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
			}
		}
		// Reached when no attached page matches the current item.
		throw new AssertionError("no page " + pager.getCurrentItem());
	}

	@Test
	public void thePagerShowsTheOptionsInOrderAndNoOnTheLastOffersARetry() throws Exception {
		HomeActivity home = open();
		assertTrue(shown(home) instanceof ScreenshotOptionsFragment);
		assertEquals(4, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
		for (int i = 0; i < CODES.length; i++) {
			assertEquals((i + 1) + " screenshot_option_" + CODES[i], currentPage(home));
			// On the last page this click does not advance; it raises the retry dialog read below.
			home.findViewById(R.id.buttonNo).performClick();
		}
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("That was the last way we know. Try them again?", shadowOf(retry).getMessage());
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the retry sends the pager back to its first page.
		waitFor(() -> ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem() == 0);
	}

	@Test
	public void yesSavesThePagesOptionShowsItAndSendsItToTheServer() throws Exception {
		HomeActivity home = open();
		home.findViewById(R.id.buttonNo).performClick();
		// One No moved to page two, so Yes saves the second code, home_power.
		home.findViewById(R.id.buttonYes).performClick();
		waitFor(() -> shown(home) instanceof MoreOptionsFragment);
		assertEquals("home_power", PrefsStore.getScreenShotOption());
		ImageView option = home.findViewById(R.id.imageViewScreenshotOption);
		assertEquals(R.drawable.screenshot_option_home_power, shadowOf(option.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, home.findViewById(R.id.buttonSection).getVisibility());

		JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// Yes also schedules job id 1 to run DeviceInfoIntentService; the test only checks that it
		// is pending and then makes the upload call itself.
		assertEquals(DeviceInfoIntentService.class.getName(), jobs.getPendingJob(1).getService().getClassName());
		DeviceScreenshot saved = new DeviceScreenshot();
		saved.setDeviceInfo(DeviceUtils.getDeviceInfo());
		saved.setScreenshot(new Screenshot());
		saved.getScreenshot().setScreenshotOptionCode(PrefsStore.getScreenShotOption());
		ScreenshotService.saveScreenshot(saved);
		// The stub server keeps the reported option per manufacturer, model and SDK level, so it
		// is read back with this device's values.
		assertEquals("home_power", server.screenshotOption(Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT));
	}

	@Test
	public void aSavedOptionOpensDirectlyAndMoreOptionsLeadsBackToThePager() throws Exception {
		// Saved before the activity starts, so HomeActivity opens straight on the saved option.
		PrefsStore.saveScreenShotOption("home_vol_down");
		HomeActivity home = open();
		assertTrue(shown(home) instanceof MoreOptionsFragment);
		ImageView option = home.findViewById(R.id.imageViewScreenshotOption);
		assertEquals(R.drawable.screenshot_option_home_vol_down, shadowOf(option.getDrawable()).getCreatedFromResId());
		home.findViewById(R.id.buttonMoreOption).performClick();
		waitFor(() -> shown(home) instanceof ScreenshotOptionsFragment);
	}
	@Test
	public void theSavedOptionStillShowsAfterRotation() throws Exception {
		PrefsStore.saveScreenShotOption("power_vol_up");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("KEY_POSITION", 3)).setup();
		// recreate goes through the configuration-change path, where the activity is rebuilt in
		// the same process.
		controller.recreate();
		waitFor(() -> true);
		ImageView option = controller.get().findViewById(R.id.imageViewScreenshotOption);
		assertEquals(R.drawable.screenshot_option_power_vol_up, shadowOf(option.getDrawable()).getCreatedFromResId());

		// After the process is gone, the system builds the screen anew from its saved state.
		Bundle saved = new Bundle();
		// State must be saved before pause, stop and destroy; setup(saved) then hands the bundle
		// to the new instance's creation and restore callbacks.
		controller.saveInstanceState(saved).pause().stop().destroy();
		HomeActivity restored = Robolectric.buildActivity(HomeActivity.class, controller.getIntent()).setup(saved).get();
		waitFor(() -> true);
		ImageView restoredOption = restored.findViewById(R.id.imageViewScreenshotOption);
		assertEquals(R.drawable.screenshot_option_power_vol_up, shadowOf(restoredOption.getDrawable()).getCreatedFromResId());
	}
}

/*
 * Robolectric tests of the data usage screen at KEY_POSITION 13, run with
 * ShadowNetworkStatsManager in place of the system stats service. Before each test, recordUsage
 * publishes the shadow and records 1 MB mobile and 3 MB Wi-Fi now, plus 2 MB Wi-Fi three days ago.
 * forgetUsage wipes this after each test. The tests read the three summary tabs and follow a row
 * into DataUsageDetailsActivity to check its today view and bar charts. They also check the phone
 * permission prompt and its two dialogs.
 */
package app.camerainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.zaldalin.myandroid.AppTest;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.activity.DataUsageDetailsActivity;
import com.zaldalin.myandroid.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.device.PrefsStore;
import app.util.AppUtils;
import testsupport.ShadowNetworkStatsManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetworkStatsManager.class)
public class DataUsageTest extends AppTest {
	/**
	 * One megabyte in bytes, the unit the screen shows its totals in.
	 */
	static final long MB = 1024 * 1024;
	long threeDaysAgo;

	@Before
	public void recordUsage() throws Exception {
		ShadowNetworkStatsManager.publishService();
		long now = System.currentTimeMillis();
		// Three days back falls inside the week tab, but it may land in the previous month, which
		// the month total must allow for.
		threeDaysAgo = now - 3L * 24 * 60 * 60 * 1000;
		ShadowNetworkStatsManager.addUsage(ConnectivityManager.TYPE_MOBILE, now, MB);
		ShadowNetworkStatsManager.addUsage(ConnectivityManager.TYPE_WIFI, now, 3 * MB);
		ShadowNetworkStatsManager.addUsage(ConnectivityManager.TYPE_WIFI, threeDaysAgo, 2 * MB);
	}

	@After
	public void forgetUsage() {
		ShadowNetworkStatsManager.reset();
	}

	/**
	 * Gets the summary pages from the child fragments of the tab fragment in R.id.container, and
	 * fails unless there are exactly three.
	 */
	static List<DataUsageSummaryFragment> pages(HomeActivity home) throws Exception {
		Fragment tabs = home.getSupportFragmentManager().findFragmentById(R.id.container);
		List<DataUsageSummaryFragment> pages = new ArrayList<>();
		for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
			pages.add((DataUsageSummaryFragment) page);
		}
		assertEquals(3, pages.size());
		return pages;
	}

	static String shown(Fragment page, int valueId, int unitId) {
		return ((TextView) page.getView().findViewById(valueId)).getText() + " " + ((TextView) page.getView().findViewById(unitId)).getText();
	}

	/**
	 * Collects the text of every shown TextView under the view, depth first, one per line. Hidden
	 * branches add nothing, so it checks only what the user sees.
	 */
	static String visibleText(View view) {
		if (!view.isShown()) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder text = new StringBuilder();
		for (int child = 0; view instanceof ViewGroup && child < ((ViewGroup) view).getChildCount(); child++) {
			text.append(visibleText(((ViewGroup) view).getChildAt(child)));
		}
		return text.toString();
	}

	static HomeActivity open() {
		return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("KEY_POSITION", 13)).setup().get();
	}

	@Test
	public void eachTabShowsItsPeriodsTotalsSplitIntoWifiAndMobile() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		HomeActivity home = open();
		List<DataUsageSummaryFragment> pages = pages(home);
		Calendar monthStart = Calendar.getInstance();
		monthStart.set(Calendar.DAY_OF_MONTH, 1);
		monthStart.set(Calendar.HOUR_OF_DAY, 0);
		// The month tab gets all 6 MB only if three days ago is on or after the first of this
		// month at hour zero; otherwise it gets only today's 4 MB.
		String monthTotal = threeDaysAgo >= monthStart.getTimeInMillis() ? "6 MB" : "4 MB";
		// Tab totals: today is 1 + 3 = 4 MB, and the week adds the older 2 MB for 6 MB.
		String[] totals = {"4 MB", "6 MB", monthTotal};
		for (int tab = 0; tab < 3; tab++) {
			DataUsageSummaryFragment page = pages.get(tab);
			// Marking the page visible lets it load. Each page's expected total is picked by its
			// own TAB_POSITION argument, not by its place in the fragment list.
			page.setUserVisibleHint(true);
			waitFor(() -> shown(page, R.id.totalData, R.id.totalDataUnit).equals(totals[page.getArguments().getInt("TAB_POSITION")]));
			// Mobile usage is only today's 1 MB, so every tab shows it. With the phone permission
			// granted, no permission text appears.
			assertEquals("1 MB", shown(page, R.id.mobileData, R.id.mobileDataUnit));
			assertEquals(View.VISIBLE, page.getView().findViewById(R.id.linearLayoutMobileView).getVisibility());
			assertFalse(visibleText(page.getView()).contains("permission"));
		}
		// Week Wi-Fi is 3 MB today plus 2 MB three days ago.
		assertEquals("5 MB", shown(pages.get(1), R.id.wifiData, R.id.wifiDataUnit));
	}

	@Test
	public void aTappedRowOpensItsDetailsWithDailyAndWeeklyBars() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		HomeActivity home = open();
		DataUsageSummaryFragment week = pages(home).get(1);
		week.setUserVisibleHint(true);
		waitFor(() -> shown(week, R.id.totalData, R.id.totalDataUnit).equals("6 MB"));
		// Tapping the Wi-Fi row of the week tab should start the details with DATA_WIFI and tab
		// position 1, and the details pager then opens on that tab.
		week.getView().findViewById(R.id.wifiDataLayout).performClick();
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(DataUsageDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("DATA_WIFI", details.getStringExtra("DATA"));
		assertEquals(1, details.getIntExtra("TAB_POSITION", -1));

		DataUsageDetailsActivity activity = Robolectric.buildActivity(DataUsageDetailsActivity.class, details).setup().get();
		assertEquals(1, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
		Fragment today = null;
		List<Fragment> barPages = new ArrayList<>();
		// The today page is kept apart. The last-week bar page goes first and any other bar page
		// after it, so page 1 holds the daily bars and page 2 the weekly bars.
		for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
			if (tab instanceof TodayUsageFragment) {
				today = tab;
			} else if ("DATA_SAUMMARY_LAST_WEEK".equals(tab.getArguments().getString("DATA_FOR"))) {
				barPages.add(0, tab);
			} else {
				barPages.add(tab);
			}
		}
		View todayView = today.getView();
		waitFor(() -> "3".equals(((TextView) todayView.findViewById(R.id.txtData)).getText().toString()));
		// Today's Wi-Fi is 3 MB.
		assertEquals("You have used 3 MB", ((TextView) todayView.findViewById(R.id.totalUsageMSG)).getText().toString());
		for (int page = 1; page <= 2; page++) {
			BarChart chart = barPages.get(page - 1).getView().findViewById(R.id.chart1);
			barPages.get(page - 1).setUserVisibleHint(true);
			waitFor(() -> chart.getData() != null);
			BarDataSet bars = chart.getData().getDataSetByIndex(0);
			if (page == 1) {
				// Seven daily bars end with today at index 6 (3 MB), so three days back is index 3
				// (2 MB).
				assertEquals(7, bars.getEntryCount());
				assertEquals(3f, bars.getValues().get(6).getY(), 0.01);
				assertEquals(2f, bars.getValues().get(3).getY(), 0.01);
			} else {
				// The weekly chart has one bar per week of the month, as AppUtils counts them.
				assertEquals(AppUtils.getWeeksOfMonth(), bars.getEntryCount());
			}
		}
	}

	@Test
	public void withoutThePhonePermissionMobileAsksForItOrForSettingsOnceDenied() throws Exception {
		// Without READ_PHONE_STATE, the today tab totals only the 3 MB of Wi-Fi and puts a
		// permission prompt where the mobile row would be.
		HomeActivity home = open();
		DataUsageSummaryFragment today = pages(home).get(0);
		waitFor(() -> shown(today, R.id.totalData, R.id.totalDataUnit).equals("3 MB"));
		String screen = visibleText(today.getView());
		assertTrue(screen, screen.contains("Wi-Fi") && screen.contains("Allow the phone permission") && !screen.contains("Mobile"));
		// The first tap offers to ask for the permission, with an OK button.
		today.getView().findViewById(R.id.buttonPermission).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("OK", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// Once a denial is stored, the same button offers system settings instead. Its positive
		// button should start an activity whose data ends in this app's package name.
		PrefsStore.setDenyPermission(true);
		today.getView().findViewById(R.id.buttonPermission).performClick();
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Go to settings", settings.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click's queued work before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertTrue(opened.getDataString().endsWith(home.getPackageName()));
	}
}

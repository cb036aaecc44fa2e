/*
 * Robolectric tests of the app's entry flow. The launcher resolves to SplashActivity, which starts
 * MenuActivity and finishes itself. The menu lists thirteen rows and opens HomeActivity with a
 * per-row KEY_POSITION. Back goes through an interstitial when one is loaded, then to the exit
 * confirmation activity, and HomeActivity's options menu shares or rates the store link. Each
 * started activity is read from the shadow's queue, where every getNextStartedActivity call
 * removes the intent it returns.
 */
package com.zaldalin.myandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zaldalin.myandroid.AppTest;
import com.zaldalin.myandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	/**
	 * Shared starting point: checks the launcher resolution and the splash hand-off, then builds
	 * the menu from the splash's started intent.
	 */
	static MenuActivity openMenu() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		// The first activity answering MAIN/LAUNCHER for this package must be the splash.
		assertEquals(SplashActivity.class.getName(), launchers.get(0).activityInfo.name);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		assertEquals(new ComponentName(splash, MenuActivity.class), next.getComponent());
		return Robolectric.buildActivity(MenuActivity.class, next).setup().get();
	}

	static List<String> rowTexts(ListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built through the adapter rather than read from the list, so off-screen
			// rows count too.
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(R.id.textViewName)).getText().toString());
		}
		return texts;
	}

	@Test
	public void launcherOpensTheMenuWithItsThirteenRowsInOrder() {
		MenuActivity menu = openMenu();
		ListView list = menu.findViewById(R.id.listViewMenu);
		assertEquals(Arrays.asList("My apps", "Memory", "Data usage", "Internet speed", "Internet status",
				"Camera info", "Screenshot", "Screen size", "Screen density", "RAM", "OS version",
				"Manufacturer", "Tips"), rowTexts(list));
	}

	@Test
	public void tappedRowsOpenHomeActivityWithTheirTypeUntilTheAdTurn() {
		MenuActivity menu = openMenu();
		ListView list = menu.findViewById(R.id.listViewMenu);
		// types[i] is the KEY_POSITION expected for rows[i]; for example row 2, Data usage, sends
		// 13 and row 4, Internet status, sends 6.
		int[] types = {1, 2, 13, 15, 6, 7, 8};
		int[] rows = {0, 1, 2, 3, 4, 7, 8};
		// The fourth open is the interstitial's turn; with no ad loaded the screen opens anyway.
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(rows[i], null, list);
			list.performItemClick(row, rows[i], rows[i]);
			// Taking each intent off the queue lets the next iteration read only its own click's
			// intent.
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(types[i], started.getIntExtra("KEY_POSITION", -1));
		}
	}

	@Test
	public void backWithoutAnAdAsksToExitAndConfirmEndsTheApp() {
		MenuActivity menu = openMenu();
		// No interstitial is set, so back goes straight to the exit dialog.
		menu.onBackPressed();
		Intent dialogIntent = shadowOf(menu).getNextStartedActivity();
		assertEquals(ConfimExitDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());

		// Cancel and exit are each tried on a separate dialog built from the same intent; cancel
		// finishes only the dialog and leaves the menu running.
		ConfimExitDialogActivity cancelled = Robolectric.buildActivity(ConfimExitDialogActivity.class, dialogIntent).setup().get();
		cancelled.findViewById(R.id.buttonCancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertFalse(menu.isFinishing());

		ConfimExitDialogActivity confirmed = Robolectric.buildActivity(ConfimExitDialogActivity.class, dialogIntent).setup().get();
		confirmed.findViewById(R.id.buttonExit).performClick();
		assertTrue(confirmed.isFinishing());
	}

	@Test
	public void backAfterScreensShowsALoadedAdThenAsksToExit() throws Exception {
		MenuActivity menu = openMenu();
		ListView list = menu.findViewById(R.id.listViewMenu);
		// Two screens are opened first and their intents drained, so the only intent left
		// afterwards is the one back starts.
		for (int row = 0; row < 2; row++) {
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			shadowOf(menu).getNextStartedActivity();
		}
		// An interstitial that was loaded: it is closed as soon as it shows.
		Field ad = MenuActivity.class.getDeclaredField("interstitialAd");
		ad.setAccessible(true);
		ad.set(menu, new InterstitialAd() {
			FullScreenContentCallback callback;

			@Override
			public void show(Activity activity) {
				// Dismissing at once runs the menu's dismissal handling synchronously inside show;
				// the callback has to be stored before show is called.
				callback.onAdDismissedFullScreenContent();
			}

			@Override
			public void setFullScreenContentCallback(FullScreenContentCallback callback) {
				this.callback = callback;
			}
		});
		menu.onBackPressed();
		assertEquals(ConfimExitDialogActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeMenuSharesAndRatesTheStoreLinkAndUpReturns() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
				new Intent().putExtra("KEY_POSITION", 4)).setup();
		HomeActivity home = controller.get();
		// Share and rate both carry the store details link built from the package name.
		String link = "https://play.google.com/store/apps/details?id=" + home.getPackageName();
		MenuBuilder menu = new MenuBuilder(home);
		home.onCreateOptionsMenu(menu);
		// The sort item is hidden on this screen, yet its submenu still holds four entries.
		assertFalse(menu.findItem(R.id.menu_item_sort).isVisible());
		assertEquals(4, menu.findItem(R.id.menu_item_sort).getSubMenu().size());

		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_share));
		Intent chooser = shadowOf(home).getNextStartedActivity();
		// Share is wrapped in a chooser, so the SEND intent is read from the chooser's
		// EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));

		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_rate));
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(link, rate.getDataString());

		// Up, android.R.id.home, finishes the activity.
		home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(home.isFinishing());
	}
}

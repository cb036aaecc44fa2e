/*
 * Runnable Robolectric driver for a manual run, with no assertions. It grants every permission the
 * manifest requests and starts whatever activity the launcher intent names. It then builds
 * MenuActivity from the intent the splash started and clicks the menu row whose text equals the
 * open property. Started activities are then built in turn while each one finishes itself, and the
 * last is idled for a while and re-laid out. Its visible texts are printed and the decor view is
 * drawn to a PNG.
 */
package com.zaldalin.myandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldalin.myandroid.activity.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example (not part of the test run): starts the stub server and the app from its
 * launcher, prints the menu and, given -Dopen=<row text>, taps that row as a user would, prints
 * the texts of the screen that opens and writes a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
		// Granting every requested permission up front lets screens that check permissions show
		// their content instead of a prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher class is looked up from the resolved intent by name.
		Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		// The splash hands on to the menu by starting it, so the menu is built from that queued
		// intent.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		ListView rows = menu.findViewById(R.id.listViewMenu);
		System.out.println("Stub server: " + server.baseUrl());
		System.out.println("Menu:");
		String open = System.getProperty("open");
		// Each row view is built fresh through the adapter with no recycled view; when open is
		// unset, equals(null) is false and no row is clicked.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			String text = ((TextView) row.findViewById(R.id.textViewName)).getText().toString();
			System.out.println("  " + text);
			if (text.equals(open)) {
				rows.performItemClick(row, i, i);
			}
		}
		Activity shown = menu;
		// Null when no row matched, in which case the menu itself is drawn below.
		Intent next = shadowOf(menu).getNextStartedActivity();
		if (next != null) {
			while (next != null) {
				shown = Robolectric.buildActivity(Activity.class.getClassLoader()
						.loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				// A screen that hands on to another activity, as the tips row does, is followed.
				next = shown.isFinishing() ? shadowOf(shown).getNextStartedActivity() : null;
			}
			// Eight seconds of stepped looper time lets network replies from the stub server and
			// animations land.
			settle(8000);
			View root = shown.getWindow().getDecorView();
			// Measuring and laying out at the decor's current size refreshes views whose content
			// changed while settling, without resizing the window.
			root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
			root.layout(0, 0, root.getWidth(), root.getHeight());
			System.out.println(open + " screen:");
			printTexts(shown.getWindow().getDecorView());
		}
		View decor = shown.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so an unlaid decor still yields a one-pixel
		// image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Runs of non-word characters become underscores, for example "Screen size" gives
		// screen-Screen_size.png.
		File png = new File("target", "screen-" + (open == null ? "menu" : open.replaceAll("\\W+", "_")) + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getPath());
	}

	/** Lets the screen's background work and animations finish. */
	private static void settle(long millis) throws InterruptedException {
		// Runs the full duration regardless of idle state: each step advances the looper clock by
		// 200 ms and sleeps 50 ms of real time so background threads can progress.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			Thread.sleep(50);
		}
	}

	/**
	 * Depth-first walk in child order; a view that is not VISIBLE is skipped with its whole
	 * subtree, and empty texts are not printed.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

/*
 * Robolectric tests of the tips feature against the service whose base URL comes from the
 * service.base.url system property. openTips follows the menu route: HomeActivity at position 14
 * must finish and start NotificationsActivity, which is then built from that captured intent.
 * headings reads each list row through the adapter. Loads run asynchronously, so the tests poll
 * with waitFor before checking views. Other tests cover the tip page and its WebViewClient, losing
 * the network, the TipApi search and list calls, tip notifications and a locale with no tips.
 */
package com.zaldalin.myandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldalin.myandroid.AppTest;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.model.FcmTipMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.device.NotificationHelper;
import app.device.TipApi;
import app.exception.ServiceException;

@RunWith(RobolectricTestRunner.class)
public class TipsTest extends AppTest {

	/** The tips list as the menu row opens it: HomeActivity hands on to NotificationsActivity. */
	static NotificationsActivity openTips(Intent extras) {
		// KEY_POSITION 14 is added to the intent passed in, so callers only supply other extras;
		// setup() takes the activity through create, start and resume.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, extras.putExtra("KEY_POSITION", 14)).setup().get();
		// HomeActivity must forward and finish during setup; if it stayed open, no
		// NotificationsActivity intent would be captured below.
		assertTrue(home.isFinishing());
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(NotificationsActivity.class.getName(), list.getComponent().getClassName());
		// Robolectric records started activities but does not launch them, so the captured intent
		// is turned into a real activity here.
		return Robolectric.buildActivity(NotificationsActivity.class, list).setup().get();
	}

	static List<String> headings(RecyclerView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			// A fresh holder of view type 0 is made and bound for each position instead of reading
			// laid-out children, so every item is read whatever the RecyclerView has laid out;
			// this relies on type 0 rows holding tipHeading.
			RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
			list.getAdapter().bindViewHolder(holder, i);
			texts.add(((TextView) holder.itemView.findViewById(R.id.tipHeading)).getText().toString());
		}
		return texts;
	}

	@Test
	public void theTipsRowListsTheServersTipsInOrderAndATapOpensOne() throws Exception {
		NotificationsActivity tips = openTips(new Intent());
		RecyclerView list = tips.findViewById(R.id.recyclerView);
		// The adapter is set only once the asynchronous load is done, so this waits for it before
		// counting rows.
		waitFor(() -> list.getAdapter() != null);
		List<String> names = headings(list);
		assertEquals(10, names.size());
		assertEquals(Arrays.asList("Free up storage", "Save mobile data"), names.subList(0, 2));

		RecyclerView.ViewHolder second = list.getAdapter().createViewHolder(list, 0);
		// Position 1 is the second row, "Save mobile data"; clicking it must start
		// TipContentActivity with TIP_ID "2".
		list.getAdapter().bindViewHolder(second, 1);
		second.itemView.performClick();
		Intent opened = shadowOf(tips).getNextStartedActivity();
		assertEquals(TipContentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("TIP_ID"));
		TipContentActivity content = Robolectric.buildActivity(TipContentActivity.class, opened).setup().get();
		waitFor(() -> true);
		// The page URL is built from the tip id "2" and the en locale of the test configuration.
		assertEquals("https://web.app.example/TipContent/tipcontent/2?locale=en",
				shadowOf((android.webkit.WebView) content.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void aServerErrorShowsRetryAndRetryReloads() throws Exception {
		String base = System.getProperty("service.base.url");
		// The base URL must point at the failing path before openTips, because the first load
		// starts during setup.
		System.setProperty("service.base.url", base + "missing/");
		NotificationsActivity tips = openTips(new Intent());
		TextView message = tips.findViewById(R.id.textViewMobileNetworkText);
		waitFor(() -> "Can't reach the server".equals(message.getText().toString()));
		View retry = tips.findViewById(R.id.textRetry);
		assertEquals(View.VISIBLE, retry.getVisibility());

		// Restoring the URL before the click is what lets the retried load succeed, so the URL is
		// read again for each request.
		System.setProperty("service.base.url", base);
		retry.performClick();
		RecyclerView list = tips.findViewById(R.id.recyclerView);
		// The test waits for visibility as well as the adapter, so the list counts as reloaded
		// only once the error state is replaced.
		waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
		assertEquals(10, list.getAdapter().getItemCount());
	}

	@Test
	public void leavingWhileTipsLoadLoadsThemOnReturn() throws Exception {
		// The load is held until the screen has stopped, which cancels it.
		List<Runnable> loads = new ArrayList<>();
		// From here, AsyncTask work is queued into loads instead of running, so the first load
		// cannot finish before the screen stops.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("KEY_POSITION", 14)).setup().get();
		// Built by hand instead of through openTips, so the controller is kept for the lifecycle
		// steps below.
		ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		controller.pause().stop();
		// The executor is restored before the held work runs and before restart, so the load
		// started on return goes to the real pool and is not captured as well.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		loads.forEach(Runnable::run);
		controller.restart().start().resume();
		RecyclerView list = controller.get().findViewById(R.id.recyclerView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
		// Once the reload's ten items arrive, the progress bar must be hidden and not left showing
		// from the cancelled first load.
		assertEquals(View.GONE, controller.get().findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void aTipOpenedOfflineOffersRetryAndAFailedImageKeepsThePage() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be put back after the offline part.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, the tip screen is opened in the offline state.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		TipContentActivity content = Robolectric.buildActivity(TipContentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TipContentActivity.class).putExtra("TIP_ID", "2")).setup().get();
		TextView retry = content.findViewById(R.id.textRetry);
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals("Retry", retry.getText().toString());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		retry.performClick();
		WebView page = content.findViewById(R.id.webView);
		String url = "https://web.app.example/TipContent/tipcontent/2?locale=en";
		assertEquals(url, shadowOf(page).getLastLoadedUrl());

		// One image of the page fails to load: the page still shows.
		WebViewClient client = shadowOf(page).getWebViewClient();
		// Robolectric's WebView loads nothing, so the client is driven by hand: page start, an
		// HTTP error for a sub-resource (isForMainFrame false, null response), then page finish.
		client.onPageStarted(page, url, null);
		client.onReceivedHttpError(page, new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse("https://web.app.example/missing.png"); }
			public boolean isForMainFrame() { return false; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
		}, null);
		client.onPageFinished(page, url);
		// A failed sub-resource must not switch the screen to its offline status layout.
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(View.GONE, content.findViewById(R.id.relativeLayoutInternetStatus).getVisibility());
	}

	@Test
	public void searchFindsTipsByTheirTextAndTheListKeepsItsCharacters() throws Exception {
		// "Check your camera" matches "storage" although its name lacks the word, so the search
		// looks at more than the tip name.
		assertEquals(Arrays.asList("Free up storage", "Check your camera"),
				Arrays.asList(TipApi.searchTipList(1, "storage").getData().get(0).getTipName(), TipApi.searchTipList(1, "storage").getData().get(1).getTipName()));
		// Upper case gives the same two hits, so matching ignores case.
		assertEquals(2, TipApi.searchTipList(1, "STORAGE").getData().size());
		assertEquals(1, TipApi.fetchTipList(2).getData().size());
		// The list comes URL-encoded; decoding keeps "&", "%" and "+" as they were.
		assertEquals("Screen size & density decide how sharp pictures look (100% pixels).", TipApi.fetchTipList(1).getData().get(5).getTipSummary());
	}

	@Test
	public void aTipNotificationOpensItsTipAndBackReturnsToTheList() {
		Context context = RuntimeEnvironment.getApplication();
		FcmTipMessage first = new FcmTipMessage();
		first.setTitle("Tip");
		first.setBody("Free up storage");
		first.setTipId("1");
		// Two tip ids must give two separate notifications, and the second must not replace the
		// first.
		NotificationHelper.showTipNotification(first);
		FcmTipMessage second = new FcmTipMessage();
		second.setTitle("Tip");
		second.setBody("Check your camera");
		second.setTipId("4");
		NotificationHelper.showTipNotification(second);

		List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(2, posted.size());
		// The order of getAllNotifications is not relied on, so each expected id is chosen from
		// the text: the body "Check your camera" gives "4", the other gives "1".
		for (Notification notification : posted) {
			// The PendingIntent holds a stack of intents, and the last one is the activity shown
			// on top.
			Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
			Intent tip = stack[stack.length - 1];
			assertEquals(TipContentActivity.class.getName(), tip.getComponent().getClassName());
			assertEquals(shadowOf(notification).getContentText().toString().contains("camera") ? "4" : "1", tip.getStringExtra("TIP_ID"));
		}

		Intent tip = shadowOf(posted.get(0).contentIntent).getSavedIntents()[shadowOf(posted.get(0).contentIntent).getSavedIntents().length - 1];
		TipContentActivity content = Robolectric.buildActivity(TipContentActivity.class, tip).setup().get();
		// Going back from a tip opened by a notification starts HomeActivity at position 14 with
		// TIP_COMING_FROM_NOTIFICATION set, the same route openTips uses to reach the list.
		content.onBackPressed();
		Intent back = shadowOf(content).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(14, back.getIntExtra("KEY_POSITION", 0));
		assertTrue(back.getBooleanExtra("TIP_COMING_FROM_NOTIFICATION", false));
	}
	@Test
	@Config(qualifiers = "de")
	public void aLanguageWithoutTipsSaysSo() throws Exception {
		NotificationsActivity tips = openTips(new Intent());
		TextView message = tips.findViewById(R.id.textViewMobileNetworkText);
		// Under the de qualifier the load ends with no tips, so the list is hidden and the message
		// replaced.
		waitFor(() -> "No tips available".equals(message.getText().toString()));
		assertEquals(View.GONE, tips.findViewById(R.id.recyclerView).getVisibility());
	}
}

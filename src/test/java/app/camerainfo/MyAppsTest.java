/*
 * Robolectric tests of the My apps section, opened at KEY_POSITION 1, whose child fragments are
 * the all-apps list and the recently used and less used tabs. Before each test, three apps go into
 * the shadow package manager: Alpha 2 days old, Beta 20 days old, and Gamma 200 days old as a
 * system app. The app itself adds a fourth row, My Android. The tests cover search, sort, launch
 * and uninstall, loading across the back stack, the usage tabs and their permission prompt, the
 * weekly install notification, and keeping the sort after recreation.
 */
package app.camerainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldalin.myandroid.AppTest;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.activity.HomeActivity;
import com.zaldalin.myandroid.activity.SplashActivity;
import com.zaldalin.myandroid.receivers.AppNotificationAlarmReceiver;
import com.zaldalin.myandroid.service.DataUsagePermissionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.AppConfig;
import app.device.InstalledAppsFinder;

@RunWith(RobolectricTestRunner.class)
public class MyAppsTest extends AppTest {
	/**
	 * Taken once when the class loads, so every install and usage stamp in a run is relative to
	 * the same instant.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;
	static final long NOW = System.currentTimeMillis();

	/** Installs an app with a launcher activity, as the Robolectric device's package manager holds it. */
	static void install(String packageName, String label, long installTime, boolean system) {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.firstInstallTime = installTime;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		// Only the system flag is set or cleared, and it decides whether the delete button may
		// uninstall the app.
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = packageName;
		activity.name = packageName + ".Main";
		activity.nonLocalizedLabel = label;
		activity.applicationInfo = info.applicationInfo;
		shadowOf(context.getPackageManager()).installPackage(info);
		shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
		// A MAIN/LAUNCHER filter makes the activity resolve as the app's launch target, so a row
		// click can start it.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, activity.name), launcher);
		} catch (Exception e) {
			// The shadow's checked exception is rethrown as a test failure.
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T page(HomeActivity home, Class<T> type) {
		// Returns the first child fragment of the given type under the fragment in R.id.container,
		// and fails if none is there.
		Fragment myApps = home.getSupportFragmentManager().findFragmentById(R.id.container);
		for (Fragment child : myApps.getChildFragmentManager().getFragments()) {
			if (type.isInstance(child)) {
				return (T) child;
			}
		}
		throw new AssertionError(type + " not shown");
	}

	static List<String> listNames(ListView list) {
		List<String> names = new ArrayList<>();
		// Rows are built straight from the adapter, so names can be read whether or not the list
		// has laid them out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.appname)).getText().toString());
		}
		return names;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static List<String> rowTexts(RecyclerView list, int id) {
		List<String> texts = new ArrayList<>();
		RecyclerView.Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// Each row is created and bound afresh, so every item is read, not only those the
			// RecyclerView has on screen.
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
		}
		return texts;
	}

	static HomeActivity open(Intent intent) {
		// KEY_POSITION 1 opens My apps, and any other extras on the caller's intent stay in place.
		return Robolectric.buildActivity(HomeActivity.class, intent.putExtra("KEY_POSITION", 1)).setup().get();
	}

	@Before
	public void installApps() {
		install("com.example.beta", "Beta", NOW - 20 * DAY, false);
		install("com.example.alpha", "Alpha", NOW - 2 * DAY, false);
		install("com.example.gamma", "Gamma", NOW - 200 * DAY, true);
	}

	@Test
	public void allTabListsTheInstalledAppsWithTheirCountAndSearchNarrowsThem() throws Exception {
		HomeActivity home = open(new Intent());
		ListView list = page(home, DeviceAppsFragment.class).getView().findViewById(R.id.listViewApps);
		// Four rows: the three installed apps plus the app itself, sorted by name by default.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma", "My Android"), listNames(list));
		TextView count = page(home, DeviceAppsFragment.class).getView().findViewById(R.id.textViewAppCount);
		assertEquals("4", count.getText().toString().trim());

		((EditText) page(home, DeviceAppsFragment.class).getView().findViewById(R.id.editTextFilter)).setText("ET");
		// "ET" matches only Beta, so the filter ignores case, and the count text follows the
		// filtered list.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("Beta"), listNames(list));
		assertEquals("1", count.getText().toString().trim());
	}

	@Test
	public void leavingMyAppsWhileTheyLoadShowsThemOnReturn() throws Exception {
		// The loads are held until My apps has gone to the back stack, and end there.
		List<Runnable> loads = new ArrayList<>();
		// Async loads are queued in loads instead of running, so they finish only after the
		// fragment has lost its view.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		HomeActivity home = open(new Intent());
		DeviceAppsFragment all = page(home, DeviceAppsFragment.class);
		// Replacing the container and adding to the back stack destroys the My apps views while
		// keeping its fragments.
		home.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment()).addToBackStack(null).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		assertEquals(null, all.getView());
		// Later tasks run inline, and the queued loads now finish while there is no view to fill.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		loads.forEach(Runnable::run);
		waitFor(() -> true);

		// Popping the back stack rebuilds the view, which must show all four apps from the
		// finished load.
		home.getSupportFragmentManager().popBackStack();
		waitFor(() -> all.getView() != null);
		ListView list = all.getView().findViewById(R.id.listViewApps);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
	}

	@Test
	public void sortMenuOrdersByNameOrInstallDateBothWays() throws Exception {
		HomeActivity home = open(new Intent());
		DeviceAppsFragment all = page(home, DeviceAppsFragment.class);System.out.println("DBG count=" + ((ListView) all.getView().findViewById(R.id.listViewApps)).getAdapter().getCount());
		ListView list = all.getView().findViewById(R.id.listViewApps);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

		// Name descending puts My Android first. The date sorts check only the three installed
		// apps, since the test sets no install time for the app itself. Newest first gives Alpha,
		// Beta, Gamma; oldest first gives Gamma, Beta, Alpha after the app itself at index 0.
		all.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_sort_alphabetically_desc));
		assertEquals(Arrays.asList("My Android", "Gamma", "Beta", "Alpha"), listNames(list));
		all.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_sort_date_wise_desc));
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), listNames(list).subList(0, 3));
		all.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_sort_date_wise_asc));
		assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), listNames(list).subList(1, 4));
		all.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_sort_alphabetically_asc));
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma", "My Android"), listNames(list));
	}

	@Test
	public void installNotificationOpensTheListNewestFirst() throws Exception {
		// Opened from the install notification, the list starts newest first without any menu
		// choice.
		HomeActivity home = open(new Intent().putExtra("KEY_IS_NOTIFICATION_SCHEDULED", true));
		ListView list = page(home, DeviceAppsFragment.class).getView().findViewById(R.id.listViewApps);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), listNames(list).subList(0, 3));
	}

	@Test
	public void aRowLaunchesItsAppAndDeleteUninstallsUnlessItIsASystemApp() throws Exception {
		HomeActivity home = open(new Intent());
		ListView list = page(home, DeviceAppsFragment.class).getView().findViewById(R.id.listViewApps);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// Row 0 is Alpha under the default name order, and clicking it launches Alpha's launcher
		// activity.
		View alpha = list.getAdapter().getView(0, null, list);
		alpha.findViewById(R.id.relativeLayoutAppListItemContainer).performClick();
		Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.alpha", "com.example.alpha.Main"), launched.getComponent());

		// Delete on a user app starts the system uninstall for its package: URI.
		alpha.findViewById(R.id.imageViewDelete).performClick();
		Intent uninstall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.alpha", uninstall.getDataString());

		// Row 2 is Gamma, a system app, so only a toast appears and no activity starts.
		list.getAdapter().getView(2, null, list).findViewById(R.id.imageViewDelete).performClick();
		assertEquals("A system app can't be uninstalled.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void usageTabsOrderAppsByTheirLastUse() throws Exception {
		UsageStatsManager usage = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
		// Beta was last used 3 days ago, for an hour in the foreground; Alpha was last used
		// yesterday, for a minute. Both are recorded under INTERVAL_BEST.
		shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName("com.example.beta")
				.setFirstTimeStamp(NOW - 5 * DAY).setLastTimeStamp(NOW - DAY).setLastTimeUsed(NOW - 3 * DAY).setTotalTimeInForeground(3_600_000).build());
		shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName("com.example.alpha")
				.setFirstTimeStamp(NOW - 5 * DAY).setLastTimeStamp(NOW - DAY).setLastTimeUsed(NOW - DAY).setTotalTimeInForeground(60_000).build());
		// Gamma has only a yearly record, last used 100 days ago.
		shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_YEARLY, UsageStatsBuilder.newBuilder().setPackageName("com.example.gamma")
				.setFirstTimeStamp(NOW - 400 * DAY).setLastTimeStamp(NOW - 100 * DAY).setLastTimeUsed(NOW - 100 * DAY).build());
		HomeActivity home = open(new Intent());

		RecyclerView recent = page(home, RecentlyUsedFragment.class).getView().findViewById(R.id.recyclerView);
		// The recent tab lists the most recently used first, Alpha then Beta, with their last-use
		// phrases.
		waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 2);
		assertEquals(Arrays.asList("Alpha", "Beta"), rowTexts(recent, R.id.textViewAppName));
		assertEquals(Arrays.asList("Last used: yesterday", "Last used: before 3 days"), rowTexts(recent, R.id.textViewLastUsedDate));
		// Search text replaced by text of the same length filters again.
		EditText search = page(home, RecentlyUsedFragment.class).getView().findViewById(R.id.editTextFilter);
		// "Al" must leave only Alpha, "Be" must then leave only Beta, and clearing the text brings
		// both back.
		search.setText("Al");
		waitFor(() -> recent.getAdapter().getItemCount() == 1);
		search.setText("Be");
		waitFor(() -> rowTexts(recent, R.id.textViewAppName).equals(Arrays.asList("Beta")));
		search.setText("");
		waitFor(() -> recent.getAdapter().getItemCount() == 2);

		// The less used tab lists the app itself, which has no usage record, and Gamma, unused for
		// over three months.
		RecyclerView less = page(home, LessUsedAppsFragment.class).getView().findViewById(R.id.recyclerView);
		waitFor(() -> less.getAdapter() != null && less.getAdapter().getItemCount() == 2);
		assertEquals(Arrays.asList("My Android", "Gamma"), rowTexts(less, R.id.textViewAppName));
		assertEquals("Last used: more than 3 months", rowTexts(less, R.id.textViewLastUsedDate).get(1));
	}

	@Test
	public void withoutUsageAccessTheUsageTabsAskForItAndWatchTheSettings() throws Exception {
		AppOpsManager appOps = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
		// Setting the usage stats app op to ignored takes away usage access, so both usage tabs
		// show the permission prompt.
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_IGNORED);
		HomeActivity home = open(new Intent());
		View prompt = page(home, RecentlyUsedFragment.class).getView().findViewById(R.id.linearLayoutPermission);
		waitFor(() -> prompt.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, page(home, LessUsedAppsFragment.class).getView().findViewById(R.id.linearLayoutPermission).getVisibility());

		// The prompt's button opens usage access settings and schedules job 3 on
		// DataUsagePermissionService.
		prompt.findViewById(R.id.buttonOpenSettings).performClick();
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertNotNull(settings);
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
		JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
		assertEquals(DataUsagePermissionService.class.getName(), jobs.getPendingJob(3).getService().getClassName());
	}
	@Test
	public void weeklyAlarmFromTheLauncherReportsAppsInstalledLately() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Starting the splash screen schedules one alarm per entry of AppConfig.hours. The next
		// alarm repeats every 7 days and broadcasts to AppNotificationAlarmReceiver.
		Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		assertEquals(AppConfig.hours.length, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(7 * DAY, alarm.interval);
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AppNotificationAlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);

		// Robolectric delivers no explicit broadcast to a receiver without an intent filter: it is
		// handed the alarm's broadcast with a result to finish, as the system does.
		AppNotificationAlarmReceiver receiver = new AppNotificationAlarmReceiver();
		receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null, BroadcastReceiver.PendingResult.TYPE_UNREGISTERED, false, false, null, 0, 0));
		receiver.onReceive(context, broadcast);
		// Only Alpha, at 2 days old, falls within 7 days; Beta at 20 days and Gamma at 200 do not.
		waitFor(() -> notifications.size() == 1);
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("Apps installed in the last 7 days: 1", shadowOf(notification).getContentText());
		// The notification's channel must already have been created.
		assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
		// The content intent may carry a back stack, and its last intent is the one shown:
		// HomeActivity at My apps with the notification flag set.
		Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
		Intent home = opened[opened.length - 1];
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("KEY_POSITION", 0));
		assertTrue(home.getBooleanExtra("KEY_IS_NOTIFICATION_SCHEDULED", false));

		// Nothing installed in the last three months: no notification.
		manager.cancelAll();
		// Reinstalling both user apps as 200 days old leaves nothing recent, so a direct report
		// posts nothing.
		install("com.example.alpha", "Alpha", NOW - 200 * DAY, false);
		install("com.example.beta", "Beta", NOW - 200 * DAY, false);
		InstalledAppsFinder.reportRecentInstalls();
		assertEquals(0, notifications.size());
	}
	@Test
	public void theSortChoiceSurvivesRotation() throws Exception {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("KEY_POSITION", 1)).setup();
		ListView list = page(controller.get(), DeviceAppsFragment.class).getView().findViewById(R.id.listViewApps);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// Oldest first is chosen before recreate, which rebuilds the activity as a configuration
		// change does.
		page(controller.get(), DeviceAppsFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_sort_date_wise_asc));

		controller.recreate();
		ListView rotated = page(controller.get(), DeviceAppsFragment.class).getView().findViewById(R.id.listViewApps);
		waitFor(() -> rotated.getAdapter() != null && rotated.getAdapter().getCount() == 4);
		// The recreated list keeps oldest first, with the app itself at index 0.
		assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), listNames(rotated).subList(1, 4));
	}
}

package com.zaldalin.myandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.zaldalin.myandroid.application.AnalyticsTrackers;

import org.junit.After;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the Robolectric tests: one stub server per sandbox, which the app reaches through
 * service.base.url. Process-wide state that outlives the Application Robolectric creates for each
 * test is cleared after it: the analytics singleton and JobIntentService's enqueuers, which hold
 * the old Application's JobScheduler.
 */
public abstract class AppTest {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new StubServer(0);
		}
		System.setProperty("service.base.url", server.baseUrl());
	}

	@After
	public void clearAnalytics() throws Exception {
		Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
		enqueuers.setAccessible(true);
		((Map<?, ?>) enqueuers.get(null)).clear();
	}

	/** Lets the main looper and background tasks run until the condition holds, for up to 30 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30_000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}
}

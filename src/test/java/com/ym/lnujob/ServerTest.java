/*
 * Base class for the Robolectric tests: it takes the shared Backend and reseeds it once per class.
 * Subclasses get waitFor to poll conditions, finishTasks to drain AsyncTasks, and signIn to set
 * the user the way the app keeps it. Background work runs on real threads while main-looper
 * messages run only when idled, so checks on loaded data go through these helpers.
 */
package com.ym.lnujob;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.melreza.lnujob.application.App;

import backend.Backend;

/** Runs a test class against the in-process backend stand-in, seeded afresh for each class. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	/**
	 * One Backend is shared by every subclass; tests read and edit its data directly.
	 */
	protected static Backend backend;

	@BeforeClass
	public static void startServer() throws Exception {
		backend = Backend.shared();
		backend.reset();
	}

	/** Lets the main looper and the background work run until done() holds (at most ten seconds). */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// 200 rounds with a 50 ms sleep make up the ten seconds. The condition is checked right
		// after each idle, so waitFor(() -> true) is exactly one idle with no sleep.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Waits until the AsyncTasks started so far have ended, then runs what they posted to the main looper. */
	protected static void finishTasks() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so the latch counts down only
		// after every task queued before it has ended.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Idling afterwards runs the results those tasks posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs the seeded user in, as a sign-in leaves the app. */
	protected static void signIn(String userId) {
		// The user id is written both to the "login_pref" file and to App.userId; parseInt needs a
		// decimal string or throws NumberFormatException.
		App.getInstance().getSharedPreferences("login_pref", Context.MODE_PRIVATE).edit().putString("userId", userId).commit();
		App.getInstance().userId = Integer.parseInt(userId);
	}
}

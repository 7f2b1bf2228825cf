package com.ym.lnujob;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.os.Looper;

import com.melreza.lnujob.application.App;

import backend.Backend;

/** Runs a test class against the in-process backend stand-in, seeded afresh for each class. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected static Backend backend;

	@BeforeClass
	public static void startServer() throws Exception {
		backend = Backend.shared();
		backend.reset();
	}

	/** Lets the main looper and the background work run until done() holds (at most ten seconds). */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Signs the seeded user in, as a sign-in leaves the app. */
	protected static void signIn(String userId) {
		App.getInstance().getSharedPreferences("login_pref", Context.MODE_PRIVATE).edit().putString("userId", userId).commit();
		App.getInstance().userId = Integer.parseInt(userId);
	}
}

/*
 * Test helper that drives the app's real start. It waits for the test server, clears downloaded
 * configuration, and starts the activity the manifest names as launcher. It then pumps
 * ReqInternet's queue and the main looper until replies arrive. openMain moves the looper clock
 * past Welcome's two-second delay and builds the MainActivity that Welcome started. Tests call
 * launch, or startWelcome and then openMain, in that order.
 */
package com.melvabex.brabelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import brabelix.module.ReqInternet;

/** Starts the app as Android does from its LAUNCHER entry, and waits for its network replies. */
final class AppLaunch {
	/**
	 * Where Welcome's downloads of imgConf.json and textConf.json land under Robolectric's data
	 * directory; tests read and delete them here.
	 */
	static final File CONFIG_DIR = new File(Environment.getDataDirectory(),
			"data/com.melvabex.brabelix/file");

	/** Removes the configuration that an earlier launch downloaded. */
	static void forgetDownloadedConfiguration() {
		new File(CONFIG_DIR, "imgConf.json").delete();
		new File(CONFIG_DIR, "textConf.json").delete();
	}

	/** Lets the queued network tasks finish and delivers their replies on the main thread. */
	static void settle() throws InterruptedException {
		// Each round waits for the work queued so far and then delivers its replies. A reply
		// handled on the main thread may queue more network work, which the next round picks up,
		// up to three levels deep.
		for (int round = 0; round < 3; round++) {
			CountDownLatch done = new CountDownLatch(1);
			ReqInternet.runThread(done::countDown);
			// The countdown runs after the tasks queued before it, so returning means they have
			// run; 60 seconds bounds a stalled request.
			assertTrue("network tasks finish", done.await(60, TimeUnit.SECONDS));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits, delivering main-thread messages, until a reply from the app's own threads has come. */
	static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms for up to 60 seconds and fails with the what message after that. Each
		// pass idles the main looper, so posted replies can change the condition.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue(what, System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Presses a dialog button; the dialog hands the press on through the main looper. */
	static void press(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The test command starts the server stand-in beside the tests: wait until it listens. */
	private static void awaitServer() throws InterruptedException {
		// Tries a TCP connection to app.example on port 80 every 200 ms for up to 30 seconds. If
		// it never connects, the method returns without failing, and later requests fail instead.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			try (java.net.Socket socket = new java.net.Socket("app.example", 80)) {
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(200);
			}
		}
	}

	/** Starts the LAUNCHER activity and waits for its configuration downloads. */
	static Welcome startWelcome() throws Exception {
		awaitServer();
		// Deletes earlier downloads first, so an online launch only sees files written by this
		// launch.
		forgetDownloadedConfiguration();
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest; asSubclass throws ClassCastException if the
		// LAUNCHER activity is not Welcome or a subclass.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Welcome welcome = (Welcome) Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Welcome.class), launcher)
				.setup().get();
		settle();
		return welcome;
	}

	/** After Welcome's delay, builds the activity it started, which must be MainActivity. */
	static ActivityController<MainActivity> openMain(Welcome welcome) throws Exception {
		// Moving the clock two seconds runs the runnable Welcome posted with a 2000 ms delay,
		// which starts the next activity and finishes Welcome.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue("Welcome finishes", welcome.isFinishing());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		settle();
		return main;
	}

	/**
	 * The whole start: online keeps what Welcome downloaded; offline removes it before the main
	 * screen reads it, as when the download failed.
	 */
	static ActivityController<MainActivity> launch(boolean online) throws Exception {
		Welcome welcome = startWelcome();
		if (!online) {
			// Offline deletes the files Welcome has just saved, so MainActivity finds no
			// downloaded configuration when it starts.
			forgetDownloadedConfiguration();
		}
		return openMain(welcome);
	}

	private AppLaunch() {
	}
}

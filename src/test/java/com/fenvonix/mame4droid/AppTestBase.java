/*
 * Base class for Robolectric tests. Before each test it starts GameServer over the files in
 * stubs/gameserver, writes its url and a device id into the settings file the app reads, and
 * clears static state that would otherwise carry over between tests. launch builds the activity
 * through its whole start-up and waits for the main screen. waitFor lets background threads and
 * the main looper take turns until a condition holds.
 */
package com.fenvonix.mame4droid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.fenvonix.mame4droid.bluetooth.EmulatorDialogs;
import com.fenvonix.mame4droid.bluetooth.Preferences;
import com.fenvonix.mame4droid.input.ControlLayout;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the game-server stand-in, points the app at it and launches JMainAct as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	GameServer server;
	ActivityController<JMainAct> controller;
	JMainAct act;

	@Before
	public void startServer() throws IOException {
		server = new GameServer(new File("stubs/gameserver"));
		// commit, not apply, so the values are on disk before the activity reads them.
		settings().edit().putString("PREF_SERVER_URL", server.url()).putString("PREF_DEVICE_ID", "tv-1").commit();
		// The emulator state, the pending dialog and the edit flag are static, so without this
		// reset a test would start with whatever the previous test left.
		Emulator.GameEnd();
		EmulatorDialogs.pendingDialog = -1;
		ControlLayout.setEditMode(false);
	}

	@After
	public void stopServer() {
		Emulator.GameEnd();
		server.stop();
	}

	static android.content.SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Preferences.NAME, Context.MODE_PRIVATE);
	}

	/** Launches the app and lets the splash pass: the main screen shows. */
	JMainAct launch() {
		// setup runs create, start and resume, then the first layout.
		controller = Robolectric.buildActivity(JMainAct.class).setup();
		act = controller.get();
		waitFor(() -> act.screenState == 1);
		return act;
	}

	/** Runs the UI thread while background threads work, until the condition holds (10 s at most). */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// The limit is wall-clock time, checked before each round.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// idleFor also moves the looper's clock forward, so delayed messages such as
			// DelayedRunner's come due; the short real sleep gives background threads time to
			// post.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A final idle runs whatever the last step posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	String romsDir() {
		return act.getPrefs().getRomsDir();
	}

	static void write(String path, String text) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	static boolean shown(View v) {
		// INVISIBLE and GONE both count as not shown.
		return v.getVisibility() == View.VISIBLE;
	}
}

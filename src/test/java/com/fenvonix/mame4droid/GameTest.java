/*
 * Plays kong from the local list: toPreGame writes kong.zip, its name and a picture into the games
 * folder, reloads the local tab and opens the pre-game screen from the first row, and play starts
 * the game and waits until Emulator.getGame reports kong. Keys go through the activity, and dialog
 * buttons and items go through the latest AlertDialog and its shadow.
 */
package com.fenvonix.mame4droid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fenvonix.mame4droid.input.ControlLayout;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GameTest extends AppTestBase {

	/** Puts kong in the roms folder and starts it from the local list: the pre-game screen. */
	void toPreGame() throws Exception {
		launch();
		write(romsDir() + "roms/kong.zip", "x");
		write(romsDir() + "mext/kong.nam", "Kong");
		Files.copy(Paths.get("stubs/gameserver/files/starwing.png"), Paths.get(romsDir() + "mext/kong.png"));
		// Set before the tab click so that the list loads again with kong in it; it reads false
		// again once that load is done.
		act.listReady = true;
		act.findViewById(R.id.barbtn2).performClick();
		waitFor(() -> !act.listReady);
		shadowOf(act.gameList).performItemClick(0);
		latestDialog().findViewById(R.id.dlg2_btn1).performClick();
		waitFor(() -> true);
	}

	void play() {
		act.findViewById(R.id.ad_btnstart).performClick();
		// getGame turns to kong only once the emulator thread has found roms/kong.zip and entered
		// its run loop.
		waitFor(() -> "kong".equals(Emulator.getGame()));
	}

	void key(int code) {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		waitFor(() -> true);
	}

	static AlertDialog dlg() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Presses button which, one of AlertDialog's BUTTON_ constants, on the latest dialog shown.
	 */
	static void click(int which) {
		dlg().getButton(which).performClick();
		waitFor(() -> true);
	}

	/**
	 * Opens the in-game menu with the menu key and picks item i: 0 leads to the size list, 1 to
	 * button editing.
	 */
	void menuItem(int i) {
		key(KeyEvent.KEYCODE_MENU);
		shadowOf(dlg()).clickOnItem(i);
		waitFor(() -> true);
	}

	void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		act.getInputView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void playsAGameAndExitsBackToTheList() throws Exception {
		toPreGame();
		assertTrue(shown(act.findViewById(R.id.adfrm)));
		ImageView img = act.findViewById(R.id.ad_img);
		assertEquals(64, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
		act.findViewById(R.id.ad_btnstart2).performClick();
		play();
		// argv has eight slots of which argc are used: the program name, then the game.
		assertArrayEquals(new String[] {"mame4droid", "kong"}, java.util.Arrays.copyOf(Emulator.argv, Emulator.argc));
		assertTrue(shown(act.getInputView()) && act.getInputView().hasFocus());
		assertFalse(shown(act.findViewById(R.id.adfrm)));
		key(KeyEvent.KEYCODE_BACK);
		// Back pauses the game and shows the exit dialog; negative closes it and the game goes on.
		assertTrue(Emulator.isPaused() && act.getTouchController().dialogShowing);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(Emulator.isPaused() || act.getTouchController().dialogShowing);
		key(KeyEvent.KEYCODE_BACK);
		// Positive ends the game: getGame falls back to null when the run loop ends, and the
		// pre-game screen shows again.
		click(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> Emulator.getGame() == null);
		assertFalse(Emulator.isEmulating());
		assertTrue(shown(act.findViewById(R.id.adfrm)));
		key(KeyEvent.KEYCODE_BACK);
		// screenState 1 is the main screen, as in StartApp's list of splash, main screen and game
		// screen.
		assertEquals(1, act.screenState);
		assertTrue(shown(act.findViewById(R.id.relmain)));
	}

	@Test
	public void menuChangesTheScreenSize() throws Exception {
		toPreGame();
		act.findViewById(R.id.ad_btnstart3).performClick();
		assertTrue(shadowOf(dlg()).getTitle().toString().contains(Emulator.GetMyIP()));
		shadowOf(dlg()).clickOnItem(2);
		waitFor(() -> true);
		assertEquals(0, act.menuShown);
		play();
		menuItem(0);
		assertTrue(Emulator.isPaused());
		shadowOf(dlg()).clickOnItem(5);
		click(AlertDialog.BUTTON_POSITIVE);
		// Item 5 of the size list is stored as 6, and the picture then takes the whole screen
		// width.
		assertEquals(6, settings().getInt("PREF_LANDSCAPE_SCALING_MODE_2", 0));
		int w = act.getResources().getDisplayMetrics().widthPixels;
		assertEquals(w, act.getEmulatorView().getLayoutParams().width);
		assertFalse(Emulator.isPaused());
		menuItem(0);
		// Picking item 0 and then cancelling keeps mode 6 everywhere and still resumes the game.
		shadowOf(dlg()).clickOnItem(0);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(6, act.scaleMode);
		assertEquals(6, settings().getInt("PREF_LANDSCAPE_SCALING_MODE_2", 0));
		assertEquals(w, act.getEmulatorView().getLayoutParams().width);
		assertFalse(Emulator.isPaused());
	}

	@Test
	public void buttonsAreMovedSavedOrPutBack() throws Exception {
		toPreGame();
		play();
		ControlLayout layout = act.getTouchController().getControlLayout();
		// A copy, as the edits move the layout's own rect in place.
		Rect home = new Rect(layout.buttons[6]);
		menuItem(1);
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ControlLayout.isActive() && act.getInputView().editing && Emulator.isPaused());
		touch(MotionEvent.ACTION_DOWN, home.centerX(), home.centerY());
		touch(MotionEvent.ACTION_MOVE, 150, 150);
		touch(MotionEvent.ACTION_UP, 150, 150);
		assertEquals(150, layout.buttons[6].centerX());
		key(KeyEvent.KEYCODE_BACK);
		// Undo on leaving edit mode puts the button back, ends editing and resumes.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(home, layout.buttons[6]);
		assertFalse(ControlLayout.isActive() || act.getInputView().editing || Emulator.isPaused());
		menuItem(1);
		click(AlertDialog.BUTTON_POSITIVE);
		touch(MotionEvent.ACTION_DOWN, home.centerX(), home.centerY());
		touch(MotionEvent.ACTION_MOVE, 150, 150);
		key(KeyEvent.KEYCODE_BACK);
		click(AlertDialog.BUTTON_POSITIVE);
		// The moved place outlasting a pause and resume shows the positive button saved it.
		controller.pause().resume();
		assertEquals(150, layout.buttons[6].centerX());
		menuItem(1);
		// Negative here puts the default places back; they stay after a pause and resume, so the
		// saved place was dropped as well.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(home, layout.buttons[6]);
		assertFalse(Emulator.isPaused());
		controller.pause().resume();
		assertEquals(home, layout.buttons[6]);
	}

	@Test
	public void leavingTheAppPausesTheGameAndNotifies() throws Exception {
		toPreGame();
		play();
		NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		controller.pause();
		assertTrue(Emulator.isPaused());
		// One notification stands while the activity is paused and none once it resumes.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		controller.resume();
		assertFalse(Emulator.isPaused());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}
}

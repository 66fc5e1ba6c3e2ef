/*
 * Covers the local tab and the start-up around it: unpacking the games folder on a first start
 * only, a folder that cannot be made, the notice dialog, listing roms by name, deleting a game and
 * the main menu on the menu key. gamesFolder lays out a folder as an earlier start would and
 * points PREF_ROMsDIR at it; names reads the list's AppEntry names in adapter order, and sorted
 * makes that order fixed for comparing.
 */
package com.fenvonix.mame4droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LocalGamesTest extends AppTestBase {

	/** A games folder from an earlier start: roms/ holds the given files, mext/ a name for a and b. */
	static String gamesFolder(String... roms) throws Exception {
		// Inside the internal files dir, while a first start unpacks into the external one.
		String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/games/";
		for (String sub : new String[] {"roms", "mext", "snap", "saves"}) {
			new File(dir + sub).mkdirs();
		}
		for (String rom : roms) {
			write(dir + "roms/" + rom, "rom data " + rom);
		}
		// Only a and b get names; other roms show their file stem, as c does.
		write(dir + "mext/a.nam", "游戏甲");
		write(dir + "mext/b.nam", "游戏乙");
		settings().edit().putString("PREF_ROMsDIR", dir).commit();
		return dir;
	}

	static String names(ListView list) {
		String names = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each name ends with a semicolon, so two games read as x;y; and an empty list as an
			// empty string.
			names += ((AppEntry) list.getAdapter().getItem(i)).name + ";";
		}
		return names;
	}

	@Test
	public void firstStartUnpacksTheFoldersOnceAndWaitsForTheSplash() {
		controller = Robolectric.buildActivity(JMainAct.class).setup();
		act = controller.get();
		// After 1.9 seconds the splash (state 0) still shows; the test then waits for state 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(0, act.screenState);
		waitFor(() -> act.screenState == 1);
		String dir = romsDir();
		assertEquals(act.getExternalFilesDir(null) + "/", dir);
		for (String sub : new String[] {"roms", "mext", "snap", "saves"}) {
			assertTrue(sub, new File(dir + sub).isDirectory());
		}
		// Deleting this unpacked file and launching again shows that a second start does not
		// unpack, since unpacking would bring the file back.
		File marker = new File(dir + "saves/dont-delete-00001.bin");
		assertTrue(marker.delete());
		launch();
		assertFalse("unpacked again", marker.exists());
	}

	@Test
	public void aFolderThatCannotBeMadeEndsTheAppAfterTheMessage() throws Exception {
		File external = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		// A plain file where roms should be keeps that folder from being made.
		write(external + "/roms", "a file where the folder goes");
		settings().edit().putBoolean("PREF_NO_NOTICE", true).commit();
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(act.getString(R.string.str_sd_err), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(act.isFinishing());
	}

	@Test
	public void noticeShowsUntilItsBoxIsChecked() {
		launch();
		CheckBox box = act.mzCheckBox;
		assertTrue(act.mzDialog.isShowing());
		box.setChecked(true);
		act.mzDialog.findViewById(R.id.dlgmz_btn1).performClick();
		assertFalse(act.mzDialog.isShowing());
		JMainAct second = launch();
		assertEquals(null, second.mzDialog);
	}

	@Test
	public void localTabListsTheGamesAndReloadsAfterADownload() throws Exception {
		// pgm.zip, neogeo.zip and u_u.apk are not listed, leaving a and b by name and c by stem.
		String dir = gamesFolder("a.zip", "b.zip", "c.zip", "pgm.zip", "neogeo.zip", "u_u.apk");
		launch();
		ListView list = act.findViewById(R.id.gamelist);
		assertTrue(shown(list));
		assertEquals("c;游戏乙;游戏甲;", sorted(names(list)));
		write(dir + "roms/d.zip", "new");
		// Setting listReady and switching to the online tab and back reloads the list; listThread
		// null marks the load as done.
		act.listReady = true;
		((RadioButton) act.findViewById(R.id.barbtn1)).setChecked(true);
		((RadioButton) act.findViewById(R.id.barbtn2)).setChecked(true);
		waitFor(() -> act.listThread == null);
		assertEquals("c;d;游戏乙;游戏甲;", sorted(names(list)));
		assertTrue(shown(list));
	}

	/**
	 * Splitting drops the trailing empty part, so b;a; gives a;b;, while an empty string gives a
	 * lone semicolon.
	 */
	static String sorted(String names) {
		String[] parts = names.split(";");
		java.util.Arrays.sort(parts);
		return String.join(";", parts) + ";";
	}

	@Test
	public void aRowDeletesItsGameOnlyWhenConfirmed() throws Exception {
		String dir = gamesFolder("a.zip", "b.zip");
		launch();
		ListView list = act.findViewById(R.id.gamelist);
		// Row of game a: 0 if its name comes first, else 1.
		int a = names(list).startsWith("游戏甲") ? 0 : 1;
		list.performItemClick(null, a, a);
		assertEquals(act.getString(R.string.str_dlg2_tip2), ((TextView) act.appDialog.findViewById(R.id.dlg2_tip)).getText());
		act.appDialog.findViewById(R.id.dlg2_btn2).performClick();
		// Negative keeps the rom; the second round's positive deletes it and drops its row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(new File(dir + "roms/a.zip").exists());
		list.performItemClick(null, a, a);
		act.appDialog.findViewById(R.id.dlg2_btn2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(new File(dir + "roms/a.zip").exists());
		assertEquals("游戏乙;", names(list));
	}

	@Test
	public void menuKeyOpensTheMainMenuAgainAfterItIsCancelled() throws Exception {
		gamesFolder("a.zip");
		launch();
		act.mzDialog.dismiss();
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(menu.isShowing());
		// The menu is one dialog that shows again on each menu key: item 1 opens the online tab, 0
		// the game list, 2 the notice, and 3 finishes the activity.
		shadowOf(menu).clickOnItem(1);
		idle();
		assertTrue(((RadioButton) act.findViewById(R.id.barbtn1)).isChecked());
		assertTrue(shown(act.findViewById(R.id.fr_mic)));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(menu.isShowing());
		shadowOf(menu).clickOnItem(0);
		idle();
		assertTrue(shown(act.findViewById(R.id.gamelist)));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(menu).clickOnItem(2);
		idle();
		assertTrue(act.mzDialog.isShowing());
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(menu).clickOnItem(3);
		idle();
		assertTrue(act.isFinishing());
	}
}

/*
 * Checks that settings page clicks are saved at once and read back by the next launch, and that
 * the game screen follows the saved size and button mode.
 */
package com.fenvonix.mame4droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

public class SettingsTest extends AppTestBase {

	boolean checked(int id) {
		return ((android.widget.CompoundButton) act.findViewById(id)).isChecked();
	}

	@Test
	public void settingsAreSavedAtEachChangeAndShownAtTheNextStart() {
		launch();
		act.findViewById(R.id.barbtn3).performClick();
		assertTrue(shown(act.findViewById(R.id.scr_set)));
		// Defaults of a fresh start.
		assertTrue(checked(R.id.cb_vibrate) && checked(R.id.cb_vol) && !checked(R.id.cb_goodimg));
		assertTrue(checked(R.id.radio25) && checked(R.id.radio2));
		act.findViewById(R.id.cb_vibrate).performClick();
		act.findViewById(R.id.cb_vol).performClick();
		act.findViewById(R.id.cb_goodimg).performClick();
		act.findViewById(R.id.radio22).performClick();
		act.findViewById(R.id.radio3).performClick();
		// The next launch's activity shows only what was saved.
		launch();
		assertTrue(!checked(R.id.cb_vibrate) && !checked(R.id.cb_vol) && checked(R.id.cb_goodimg));
		assertTrue(checked(R.id.radio22) && !checked(R.id.radio25) && checked(R.id.radio3));
	}

	@Test
	public void aSizeChosenInTheGameShowsOnTheSettingsPageAtTheNextStart() {
		launch();
		act.setScalingMode(4);
		launch();
		// Mode 4, set from the game side, shows as radio24.
		assertTrue(checked(R.id.radio24));
	}

	@Test
	public void theGameScreenFollowsTheSavedSizeAndButtonMode() throws Exception {
		LocalGamesTest.gamesFolder("a.zip");
		launch();
		act.findViewById(R.id.radio23).performClick();
		act.findViewById(R.id.radio1).performClick();
		((ListView) act.findViewById(R.id.gamelist)).performItemClick(null, 0, 0);
		act.appDialog.findViewById(R.id.dlg2_btn1).performClick();
		act.findViewById(R.id.ad_btnstart).performClick();
		int height = act.getResources().getDisplayMetrics().heightPixels;
		ViewGroup.LayoutParams picture = act.getEmulatorView().getLayoutParams();
		// radio23 gives 80% of the screen height with integer division, at 4:3: a 540-pixel-high
		// screen makes 432 by 576.
		assertEquals(height * 80 / 100, picture.height);
		assertEquals(picture.height * 4 / 3, picture.width);
		// radio1 gives eight touch buttons, with the touch controller listening on the emulator
		// frame.
		assertEquals(8, act.getTouchController().getControlLayout().count());
		assertEquals(act.getTouchController(), shadowOf((android.view.View) act.findViewById(R.id.EmulatorFrame)).getOnTouchListener());
		act.findViewById(R.id.radio26).performClick();
		// Applying the saved mode after radio26 makes the picture take the full height.
		act.setScalingMode(act.getPrefs().getScalingMode());
		assertEquals(height, act.getEmulatorView().getLayoutParams().height);
	}
}

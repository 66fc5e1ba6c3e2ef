/*
 * Opens the in-game menu through JMainAct.showMenu whenever its button is clicked; the clicked
 * view itself is not used.
 */
package com.fenvonix.mame4droid;

import android.view.View;

final class AdButtonListener implements View.OnClickListener {
	
	final JMainAct activity;
	
	AdButtonListener(JMainAct jma) {
		activity = jma;
	}

	// the pre-game screen's third button: the in-game menu
	@Override
	public final void onClick(View v) {
		activity.showMenu();
	}
}

/*
 * Starts the emulator through activity.runEmulator whenever the listened view is clicked.
 */
package com.fenvonix.mame4droid;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	
	final JMainAct activity;
	
	ButtonClickListener(JMainAct jma) {
		activity = jma;
	}

	@Override
	public final void onClick(View v) {
		activity.runEmulator();
	}
}

/*
 * Throws away any pending selection by reloading scaleMode from the saved scaling preference, then
 * closes the dialog and resumes the emulator.
 */
package com.fenvonix.mame4droid;

import android.content.DialogInterface;

final class DefaultDialogListener implements DialogInterface.OnClickListener {
	
	final JMainAct activity;
	
	DefaultDialogListener(JMainAct jma) {
		activity = jma;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.scaleMode = activity.prefs.getScalingMode();
		dialog.cancel();
        Emulator.resume();
	}
}

/*
 * Closes the dialog, resumes the emulator, then applies activity.scaleMode (the value
 * SelectionListener stores) through setScalingMode.
 */
package com.fenvonix.mame4droid;

import android.content.DialogInterface;

final class ApplyDialogListener implements DialogInterface.OnClickListener {
	
	final JMainAct activity;
	
	ApplyDialogListener(JMainAct jma) {
		activity = jma;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
        Emulator.resume();
        activity.setScalingMode(activity.scaleMode);
	}
}

/*
 * Closes the dialog and puts the touch controller into button-editing mode with editButtons(true),
 * without resuming the emulator.
 */
package com.fenvonix.mame4droid;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	
	final JMainAct activity;
	
	ConfirmDialogListener(JMainAct jma) {
		activity = jma;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.getTouchController().editButtons(true);
	}
}

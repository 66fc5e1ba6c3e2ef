/*
 * Closes the dialog, resumes the emulator and ends button editing with editButtons(false), undoing
 * what ConfirmDialogListener turns on.
 */
package com.fenvonix.mame4droid;

import android.content.DialogInterface;

final class ResumeDialogListener implements DialogInterface.OnClickListener {
	
	final JMainAct activity;
	
	ResumeDialogListener(JMainAct jma) {
		activity = jma;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Emulator.resume();
		activity.getTouchController().editButtons(false);
	}
}

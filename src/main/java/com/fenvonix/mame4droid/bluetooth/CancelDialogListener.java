/*
 * Negative button of the exit dialog. Cancelling rather than dismissing lets ResumeCancelListener
 * run and resume the emulator.
 */
package com.fenvonix.mame4droid.bluetooth;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final EmulatorDialogs owner;

	CancelDialogListener(EmulatorDialogs owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

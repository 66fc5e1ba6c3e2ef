/*
 * Resets activity.menuShown to 0 whenever the attached dialog is cancelled, including through
 * dialog.cancel() calls.
 */
package com.fenvonix.mame4droid;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
	
	final JMainAct activity;
	
	CancelDialogListener(JMainAct jma) {
		activity = jma;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.menuShown = 0;
	}
}

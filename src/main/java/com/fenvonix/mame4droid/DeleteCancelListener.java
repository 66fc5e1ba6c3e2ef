/*
 * The delete confirmation's negative button: it only cancels the dialog, and nothing is removed.
 */
package com.fenvonix.mame4droid;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
	
	final JMainAct activity;
	
	DeleteCancelListener(JMainAct jma) {
		activity = jma;
	}

	// the game stays
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

/*
 * Stores the chosen item as scaleMode offset by one, e.g. index 0 gives 1; nothing is applied
 * until ApplyDialogListener runs.
 */
package com.fenvonix.mame4droid;

import android.content.DialogInterface;

final class SelectionListener implements DialogInterface.OnClickListener {
	
	final JMainAct activity;
	
	SelectionListener(JMainAct jma) {
		activity = jma;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.scaleMode = which + 1;
	}
}

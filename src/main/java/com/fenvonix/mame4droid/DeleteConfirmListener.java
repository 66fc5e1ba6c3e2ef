/*
 * The delete confirmation's positive button; removing the selected game is left entirely to
 * JMainAct.deleteSelectedRom.
 */
package com.fenvonix.mame4droid;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final JMainAct activity;
	
	DeleteConfirmListener(JMainAct jma) {
		activity = jma;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		JMainAct.deleteSelectedRom(activity);
	}
}

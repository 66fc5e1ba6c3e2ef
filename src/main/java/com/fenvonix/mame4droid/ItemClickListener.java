/*
 * Closes the menu dialog, then passes the clicked item's position to JMainAct.handleMenuItem for
 * dispatch.
 */
package com.fenvonix.mame4droid;

import android.content.DialogInterface;

final class ItemClickListener implements DialogInterface.OnClickListener {
	
	final JMainAct activity;
	
	ItemClickListener(JMainAct jma) {
		activity = jma;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		JMainAct.handleMenuItem(activity, which);
	}
}

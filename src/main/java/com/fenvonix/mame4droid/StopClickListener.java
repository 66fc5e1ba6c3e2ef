/*
 * Only raises the shared cancelled flag; the dialog and the download's files are left to the
 * download code.
 */
package com.fenvonix.mame4droid;

import android.view.View;

final class StopClickListener implements View.OnClickListener {
	
	final JMainAct activity;
	
	StopClickListener(JMainAct jma) {
		activity = jma;
	}

	// 停止: the download loop sees cancelled and gives up
	@Override
	public final void onClick(View v) {
		activity.cancelled = true;
	}
}

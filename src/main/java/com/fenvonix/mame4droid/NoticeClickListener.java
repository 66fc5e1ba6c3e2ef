/*
 * Opens the notice dialog through the activity when its button is clicked.
 */
package com.fenvonix.mame4droid;

import android.view.View;

final class NoticeClickListener implements View.OnClickListener {
	
	final JMainAct activity;
	
	NoticeClickListener(JMainAct jma) {
		activity = jma;
	}

	// 公告
	@Override
	public final void onClick(View v) {
		activity.showMzDialog();
	}
}

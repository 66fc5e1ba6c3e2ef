/*
 * Closes the game details dialog first, so the confirmation from showDeleteDialog does not stack
 * on top of it.
 */
package com.fenvonix.mame4droid;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
	
	final JMainAct activity;
	
	DeleteClickListener(JMainAct jma) {
		activity = jma;
	}

	// 删除游戏: asks first
	@Override
	public final void onClick(View v) {
		activity.appDialog.dismiss();
		JMainAct.showDeleteDialog(activity);
	}
}

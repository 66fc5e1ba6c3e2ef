/*
 * Closes the download dialog before starting currentApp, so the dialog does not stay on screen
 * over the game.
 */
package com.fenvonix.mame4droid;

import android.view.View;

final class StartDownloadedClickListener implements View.OnClickListener {
	
	final JMainAct activity;
	
	StartDownloadedClickListener(JMainAct jma) {
		activity = jma;
	}

	// 开始游戏: the downloaded game
	@Override
	public final void onClick(View v) {
		activity.progressDialog.dismiss();
		JMainAct.startGame(activity, activity.currentApp);
	}
}

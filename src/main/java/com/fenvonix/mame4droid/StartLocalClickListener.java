/*
 * Closes the game details dialog before starting selectedApp through JMainAct.startGame.
 */
package com.fenvonix.mame4droid;

import android.view.View;

final class StartLocalClickListener implements View.OnClickListener {
	
	final JMainAct activity;
	
	StartLocalClickListener(JMainAct jma) {
		activity = jma;
	}

	// 开始游戏: the chosen local game
	@Override
	public final void onClick(View v) {
		activity.appDialog.dismiss();
		JMainAct.startGame(activity, activity.selectedApp);
	}
}

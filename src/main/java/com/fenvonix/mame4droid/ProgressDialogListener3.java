package com.fenvonix.mame4droid;

import android.view.View;

final class ProgressDialogListener3 implements View.OnClickListener {
	
	final JMainAct activity;
	
	ProgressDialogListener3(JMainAct jma) {
		activity = jma;
	}

	// 开始游戏: the downloaded game
	@Override
	public final void onClick(View v) {
		activity.progressDialog.dismiss();
		JMainAct.startGame(activity, activity.currentApp);
	}
}

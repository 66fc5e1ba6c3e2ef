package com.fenvonix.mame4droid;

import android.view.View;

final class AppDialogListener2 implements View.OnClickListener {
	
	final JMainAct activity;
	
	AppDialogListener2(JMainAct jma) {
		activity = jma;
	}

	// 删除游戏: asks first
	@Override
	public final void onClick(View v) {
		activity.appDialog.dismiss();
		JMainAct.showDeleteDialog(activity);
	}
}

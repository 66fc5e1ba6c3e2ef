package com.fenvonix.mame4droid;

import android.view.View;

final class ProgressDialogListener5 implements View.OnClickListener {
	
	final JMainAct activity;
	
	ProgressDialogListener5(JMainAct jma) {
		activity = jma;
	}

	// 公告
	@Override
	public final void onClick(View v) {
		activity.showMzDialog();
	}
}

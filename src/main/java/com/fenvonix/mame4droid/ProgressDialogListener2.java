package com.fenvonix.mame4droid;

import android.view.View;

final class ProgressDialogListener2 implements View.OnClickListener {
	
	final JMainAct activity;
	
	ProgressDialogListener2(JMainAct jma) {
		activity = jma;
	}

	// 停止: the download loop sees cancelled and gives up
	@Override
	public final void onClick(View v) {
		activity.cancelled = true;
	}
}

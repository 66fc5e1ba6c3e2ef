package com.fenvonix.mame4droid.bluetooth;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final EmulatorDialogs owner;

	// 退出确认
	ExitConfirmListener(EmulatorDialogs owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// cancel() rather than dismiss(), so ResumeCancelListener also runs before onEmulatorExit.
		dialog.cancel();
		owner.activity.onEmulatorExit();
	}
}

/*
 * Searches for Bluetooth gamepads on click. The controller is made on the first click and kept in
 * the activity, so later searches reuse it.
 */
package com.fenvonix.mame4droid;

import android.view.View;

import com.fenvonix.mame4droid.bluetooth.BluetoothController;

final class SettingsButtonListener implements View.OnClickListener {
	
	final JMainAct activity;
	
	SettingsButtonListener(JMainAct jma) {
		activity = jma;
	}

	// 搜索蓝牙手柄
	@Override
	public final void onClick(View v) {
		if (activity.bluetoothController == null) {
			activity.bluetoothController = new BluetoothController();
		}
		activity.bluetoothController.search(activity);
	}
}

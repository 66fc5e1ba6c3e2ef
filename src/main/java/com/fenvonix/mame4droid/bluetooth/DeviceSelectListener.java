/*
 * Records the checked row of the device picker, so ConnectRunnable connects to that device.
 */
package com.fenvonix.mame4droid.bluetooth;

import android.content.DialogInterface;

final class DeviceSelectListener implements DialogInterface.OnClickListener {

    // 设置选择项目
    public final void onClick(DialogInterface dialog, int which) {
        BluetoothController.selectedIndex = which;
    }
}

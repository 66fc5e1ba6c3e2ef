/*
 * Connect button of the device picker: it closes the picker and starts a connect thread.
 */
package com.fenvonix.mame4droid.bluetooth;

import android.content.DialogInterface;

final class ConnectClickListener implements DialogInterface.OnClickListener {

    // 监听连接
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // A new thread starts only if none exists or the last one has ended, so repeated taps
        // never run two connects at once.
        if (BluetoothController.connectThread == null || !BluetoothController.connectThread.isAlive()) {
            BluetoothController.connectThread = new Thread(new ConnectRunnable());
            BluetoothController.connectThread.start();
        }
    }
}

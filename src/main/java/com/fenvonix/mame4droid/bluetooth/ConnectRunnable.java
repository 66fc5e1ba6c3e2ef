/*
 * Runs off the UI thread to open an RFCOMM socket to the device picked from the discovery list,
 * using the shared service UUID. It reports through the activity's handler. A message with arg1
 * 8080 is sent at the start and again just before connecting. On success the socket is stored in
 * slot 0 and a message with arg1 801 and arg2 0 follows.
 */
package com.fenvonix.mame4droid.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

final class ConnectRunnable implements Runnable {

    // 监听运行连接
    public final void run() {
        {
        	Message message = Message.obtain();
            message.arg1 = 8080;
            message.obj = "run start";
            BluetoothController.activity.getHandler().sendMessage(message);
            Log.e("sfs", "ststsart");
        }
        // Cleared first, so a failed socket creation leaves it null and the connect step is
        // skipped.
        BluetoothController.socket = null;
        try {
            // selectedIndex is set by DeviceSelectListener, and DiscoveryReceiver resets it to 0
            // when the picker opens.
            BluetoothDevice device = (BluetoothDevice) BluetoothController.devices.get(BluetoothController.selectedIndex);
            BluetoothController.socket = device.createRfcommSocketToServiceRecord(BluetoothController.sppUuid);
        } catch (IOException e) {
            Log.e("sfsf", e.toString());
            BluetoothController.socket = null;
        }
        if (BluetoothController.socket != null) {
            try {
                Message message = Message.obtain();
                message.arg1 = 8080;
                message.obj = "run start";
                BluetoothController.activity.getHandler().sendMessage(message);
                // Blocks until connected or failed. A failure is logged and the socket closed.
                BluetoothController.socket.connect();
                Log.e("sfsf", "ok");
                BluetoothController.sockets[0] = BluetoothController.socket;
                Message connected = Message.obtain();
                connected.arg1 = 801;
                connected.arg2 = 0;
                BluetoothController.activity.getHandler().sendMessage(connected);
            } catch (IOException connectError) {
            	// After a failed connect the socket is closed, slot 0 keeps its earlier value, and
            	// no failure message is sent.
            	Log.e("sfsf", connectError.toString());
                try {
                    BluetoothController.socket.close();
                } catch (IOException e) {
                    Log.e("sfsf", e.toString());
                }
            }
        }
    }
}

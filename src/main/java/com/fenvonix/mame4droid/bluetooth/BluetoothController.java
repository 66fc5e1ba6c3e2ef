/*
 * Shared static state for Bluetooth controller links: the discovered devices, the picked index,
 * the socket slots, and the activity whose handler receives status messages. search registers
 * DiscoveryReceiver for a new activity, clears the list and starts discovery. When discovery ends,
 * the receiver shows a picker whose connect button runs ConnectRunnable on a thread. startReading
 * then reads a stored socket on its own InputReader thread.
 */
package com.fenvonix.mame4droid.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.util.Log;

import com.fenvonix.mame4droid.JMainAct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public final class BluetoothController {

    static JMainAct activity = null;
    private static boolean connecting = false;
    private static BluetoothDevice selectedDevice = null;
    static int selectedIndex = 0;
    static final UUID sppUuid = UUID.fromString("335CF337-5DEF-D289-6CAA-65247A7EDEB7");
    private static Thread listenThread = null;
    private static Thread workerThread = null;
    static Thread connectThread = null;
    public static BluetoothAdapter adapter = null;
    private static BluetoothServerSocket serverSocket = null;
    static BluetoothSocket socket = null;
    /**
     * ConnectRunnable puts a connected socket in slot 0, and startReading reads the slot it is
     * passed.
     */
    static BluetoothSocket[] sockets = new BluetoothSocket[4];
    static ArrayList devices = new ArrayList(20);
    private static final BroadcastReceiver discoveryReceiver = new DiscoveryReceiver();

    // 开始搜索: the picker shows when discovery ends
    public final void search(JMainAct act) {
        // Registering only when the activity changes stops repeated searches from the same
        // activity registering the receiver again.
        if (activity != act) {
            activity = act;
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            act.registerReceiver(discoveryReceiver, filter);
        }
        devices.clear();
        adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.startDiscovery();
    }

    // 开始阅读
    public final void startReading(int index) {
        InputReader reader = new InputReader(this);
        reader.socket = sockets[index];
        try {
            reader.input = reader.socket.getInputStream();
        } catch (IOException e) {
            reader.input = null;
            Log.e(reader.toString(), e.toString());
        }
        new Thread(reader).start();
    }
}

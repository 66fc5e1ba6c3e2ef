/*
 * Receives the discovery broadcasts that BluetoothController.search registers. Each found device
 * is appended to the shared list. When discovery finishes, it shows a non-cancelable dialog on the
 * controller's activity. If devices were found, this is a single-choice list of device names with
 * connect and cancel buttons; if none were found, it is a notice with one OK button.
 */
package com.fenvonix.mame4droid.bluetooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DiscoveryReceiver extends BroadcastReceiver {

    // 接收查找
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Repeats are not checked, so a device reported twice gets two rows, and list
            // positions always match picker rows.
            BluetoothController.devices.add(device);
        }
         else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
        {
            // 选择设备项目
            BluetoothController.selectedIndex = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothController.activity);
            // Example: three found devices give three rows, with row 0 checked first to match the
            // reset selectedIndex.
            if (BluetoothController.devices.size() > 0) {
            	int length = BluetoothController.devices.size();
                String[] items = new String[length];
                // Rows follow list order, so row i names devices.get(i), the same index
                // ConnectRunnable looks up.
                for (int i = 0; i < length; ++i) {
                    BluetoothDevice device = (BluetoothDevice) BluetoothController.devices.get(i);
                    items[i] = device.getName();
                }
                // 有设备被搜索到
                builder.setTitle("搜索到的蓝牙设备")
                        .setCancelable(false).setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(items, BluetoothController.selectedIndex, new DeviceSelectListener())
                        .setPositiveButton("连接", new ConnectClickListener())
                        .setNegativeButton("取消", new CancelClickListener());
            }
             else
            {
                // 无搜索到的设备
            	builder.setTitle("没有找到蓝牙设备").setCancelable(false)
            	        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定", new OkClickListener());
            }
            builder.show();
        }
    }
}

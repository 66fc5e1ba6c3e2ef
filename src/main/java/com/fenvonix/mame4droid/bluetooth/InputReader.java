package com.fenvonix.mame4droid.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads from one socket into a 256-byte buffer. Each read is sent to the activity handler as a
 * String with arg1 802, until the connection ends or breaks.
 */
final class InputReader implements Runnable {

    final BluetoothController owner;
    InputStream input;
    private byte[] buffer;
    BluetoothSocket socket;

    // 输入阅读
    InputReader(BluetoothController owner) {
        this.owner = owner;
        socket = null;
        buffer = new byte[256];
    }

    public final void run() {
        // A null stream means getInputStream failed, so the thread returns at once.
        if (input == null)
            return;
        try {
            do {
                int count = input.read(buffer);
                // The other side has closed the connection: nothing more comes.
                if (count < 0)
                    return;
                // A new String per message, so later reads into buffer cannot change text
                // already sent; only the bytes actually read hold the text.
                Message message = Message.obtain();
                message.arg1 = 802;
                message.obj = new String(buffer, 0, count);
                BluetoothController.activity.getHandler().sendMessage(message);
            } while (true);
        } catch (IOException e) {
            Log.e(toString(), e.toString());
            // A broken connection fails every later read too, so the reader ends here.
        }
    }
}

/*
 * Button handler that cancels its dialog, which also runs any cancel listener set on it.
 */
package com.fenvonix.mame4droid.bluetooth;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    // 监听取消
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

/*
 * Closes the no-devices notice by cancelling it; nothing else follows.
 */
package com.fenvonix.mame4droid.bluetooth;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {

    // 监听确定
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

/*
 * Button handler that, whichever button is pressed, dismisses the dialog and then finishes the
 * JMainAct it was built with.
 */
package com.fenvonix.mame4droid;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final JMainAct activity;

    // 退出对话
    ExitDialogListener(JMainAct activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog,
            int which) {
        dialog.dismiss();
        activity.finish();
    }
}

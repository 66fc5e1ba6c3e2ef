package com.fenvonix.mame4droid;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final JMainAct activity;

    // 退出对话
    ExitDialogListener(JMainAct activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface paramDialogInterface,
            int paramInt) {
        // Dismiss before finish so the dialog window is not leaked when the activity goes away.
        paramDialogInterface.dismiss();
        activity.finish();
    }
}

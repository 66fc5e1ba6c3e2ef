package com.fenvonix.mame4droid;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final JMainAct activity;

    // 窗体取消监听
    DialogCancelListener(JMainAct activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog)
    {
        // Cancelling the dialog resets the activity's menuShown to 0.
        activity.menuShown = 0;
    }
}

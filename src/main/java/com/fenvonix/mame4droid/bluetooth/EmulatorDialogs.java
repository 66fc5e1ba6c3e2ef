/*
 * Builds the emulator's alert dialogs by numeric id and keeps the pending dialog id and message in
 * static fields. Id 1 asks whether to quit and resumes the emulator if cancelled. Id 10 asks
 * whether to save the edited button layout and cannot be cancelled. Both id 10 listeners and
 * dismissDialog remove dialog 10 through the activity and reset pendingDialog to -1.
 */
package com.fenvonix.mame4droid.bluetooth;

import android.app.AlertDialog;

import com.fenvonix.mame4droid.JMainAct;

public final class EmulatorDialogs {

    public static int pendingDialog = -1;
    protected static String pendingMessage;
    protected JMainAct activity;

    public EmulatorDialogs(JMainAct activity) {
        this.activity = activity;
    }

    public static void setPendingMessage(String message) {
        pendingMessage = message;
    }

    /**
     * Only ids 4 and 10 are recorded; any other id leaves the pending value as it was.
     */
    public static void setPendingDialog(int id) {
        if (id == 4) {
            pendingDialog = 4;
        } else if (id == 10) {
            pendingDialog = 10;
        }
    }

    public final AlertDialog createDialog(int id) {
        AlertDialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Any id other than 1 or 10 returns null.
        switch (id) {
            case 1:
                builder.setMessage("您确定的要退出游戏吗?")
                        .setCancelable(true).setOnCancelListener(new ResumeCancelListener(this))
                        .setPositiveButton("退出", new ExitConfirmListener(this))
                        .setNegativeButton("取消", new CancelDialogListener(this));
                dialog = builder.create();
                break;
            case 10:
                builder.setMessage("将返回游戏,你要保存凋整的按键位置吗?")
                        .setCancelable(false).setPositiveButton("保存", new SaveKeysClickListener(this))
                        .setNegativeButton("不保存", new NoSaveClickListener(this));
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    public final void dismissDialog() {
        if (pendingDialog == 10) {
            activity.removeDialog(10);
            pendingDialog = -1;
        }
    }
}

/*
 * Handles the save choice of dialog 10, following the same steps as NoSaveClickListener except
 * that it saves the control layout instead of reloading it. It clears the pending id, removes the
 * dialog, and leaves edit mode in ControlLayout and the input view. It then saves, returns focus
 * to the emulator view and resumes emulation.
 */
package com.fenvonix.mame4droid.bluetooth;

import android.content.DialogInterface;

import com.fenvonix.mame4droid.Emulator;
import com.fenvonix.mame4droid.input.ControlLayout;

final class SaveKeysClickListener implements DialogInterface.OnClickListener {
    final EmulatorDialogs owner;

    // 保存按键
    SaveKeysClickListener(EmulatorDialogs owner) {
        this.owner = owner;
    }

    // 点击保存
    public final void onClick(DialogInterface dialog, int which) {
        EmulatorDialogs.pendingDialog = -1;
        owner.activity.removeDialog(10);
        ControlLayout.setEditMode(false);
        owner.activity.getInputView().editing = false;
        owner.activity.getTouchController().getControlLayout().save();
        owner.activity.getEmulatorView().requestFocus();
        Emulator.resume();
        // Redraw so the input view reflects editing being false.
        owner.activity.getInputView().invalidate();
    }
}

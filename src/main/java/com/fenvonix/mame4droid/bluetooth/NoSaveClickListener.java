/*
 * Handles the don't-save choice of dialog 10. It clears the pending id, removes the dialog, and
 * leaves edit mode in ControlLayout and the input view. It reloads the control layout with load()
 * instead of saving it, then refocuses the emulator view, resumes emulation and redraws the input
 * view.
 */
package com.fenvonix.mame4droid.bluetooth;

import android.content.DialogInterface;

import com.fenvonix.mame4droid.Emulator;
import com.fenvonix.mame4droid.input.ControlLayout;

final class NoSaveClickListener implements DialogInterface.OnClickListener
{
    final EmulatorDialogs owner;
	
    // 不保存取消
    NoSaveClickListener(EmulatorDialogs owner) {
        this.owner = owner;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        EmulatorDialogs.pendingDialog = -1;
        owner.activity.removeDialog(10);
        ControlLayout.setEditMode(false);
        owner.activity.getInputView().editing = false;
        owner.activity.getTouchController().getControlLayout().load();
        owner.activity.getEmulatorView().requestFocus();
        Emulator.resume();
        owner.activity.getInputView().invalidate();
    }
	
}

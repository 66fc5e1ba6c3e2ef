package com.fenvonix.mame4droid.bluetooth;

import android.content.DialogInterface;

import com.fenvonix.mame4droid.Emulator;
import com.fenvonix.mame4droid.input.ControlLayout;

final class NoSaveClickListener implements DialogInterface.OnClickListener
{
    final EmulatorDialogs dialog;
	
    // 不保存取消
    NoSaveClickListener(EmulatorDialogs dialog) {
        this.dialog = dialog;
    }
    
    public final void onClick(DialogInterface args, int which) {
        dialog.pendingDialog = -1;
        dialog.activity.removeDialog(10);
        ControlLayout.setEditMode(false);
        dialog.activity.getInputView().editing = false;
        // Same sequence as saving, except the layout is reverted instead of saved.
        dialog.activity.getTouchController().getControlLayout().load();
        dialog.activity.getEmulatorView().requestFocus();
        Emulator.resume();
        dialog.activity.getInputView().invalidate();
    }
	
}

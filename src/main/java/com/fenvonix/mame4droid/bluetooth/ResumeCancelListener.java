package com.fenvonix.mame4droid.bluetooth;

import android.content.DialogInterface;

import com.fenvonix.mame4droid.Emulator;

final class ResumeCancelListener implements DialogInterface.OnCancelListener
{
    final EmulatorDialogs dialog;
	
    // 恢复
    ResumeCancelListener(EmulatorDialogs dialog) {
        this.dialog = dialog;
    }
    
    public final void onCancel(DialogInterface args) {
        // Runs on back key or cancel(). It clears dialogShowing and resumes emulation.
        dialog.activity.getTouchController().dialogShowing = false;
        Emulator.resume();
    }
	
}

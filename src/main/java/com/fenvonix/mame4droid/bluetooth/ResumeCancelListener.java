/*
 * Runs when the exit dialog is cancelled, whether by the back key or by either of its buttons. It
 * clears the touch controller's dialogShowing flag and resumes emulation.
 */
package com.fenvonix.mame4droid.bluetooth;

import android.content.DialogInterface;

import com.fenvonix.mame4droid.Emulator;

final class ResumeCancelListener implements DialogInterface.OnCancelListener
{
    final EmulatorDialogs owner;
	
    // 恢复
    ResumeCancelListener(EmulatorDialogs owner) {
        this.owner = owner;
    }
    
    public final void onCancel(DialogInterface dialog) {
        owner.activity.getTouchController().dialogShowing = false;
        Emulator.resume();
    }
	
}

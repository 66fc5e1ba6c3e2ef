/*
 * Confirms the notice dialog. The check box state is stored before the dialog is dismissed, so
 * shouldShowNotice reads it at the next start.
 */
package com.fenvonix.mame4droid;

import android.view.View;

final class MzDialogListener implements View.OnClickListener {
	
	final JMainAct activity;
	
	MzDialogListener(JMainAct jma) {
		activity = jma;
	}

	// the check box: don't show the notice at the next starts
	@Override
	public final void onClick(View v) {
		activity.prefs.putBoolean("PREF_NO_NOTICE", activity.mzCheckBox.isChecked());
		activity.mzDialog.dismiss();
	}
}

package com.fenvonix.mame4droid;

import android.widget.CompoundButton;

final class CompoundCheckListener2 implements CompoundButton.OnCheckedChangeListener {
    final JMainAct activity;

    CompoundCheckListener2(JMainAct activity) {
        this.activity = activity;
    }

    /**
     * Same as the other check listeners: the arguments are ignored and saveSettings re-reads
     * every box.
     */
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        JMainAct.saveSettings(activity);
    }
}

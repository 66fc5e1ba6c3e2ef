package com.fenvonix.mame4droid;

import android.widget.CompoundButton;

final class CompoundCheckListener1 implements CompoundButton.OnCheckedChangeListener {
    final JMainAct activity;

    CompoundCheckListener1(JMainAct activity) {
        this.activity = activity;
    }

    /**
     * Any check change re-runs saveSettings, which reads the new state itself. The arguments
     * are unused.
     */
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        JMainAct.saveSettings(activity);
    }
}

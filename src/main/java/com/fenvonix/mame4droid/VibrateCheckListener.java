/*
 * Hooks the vibration check box to settings storage: turning it on or off leads to the same full
 * save through JMainAct.saveSettings.
 */
package com.fenvonix.mame4droid;

import android.widget.CompoundButton;

final class VibrateCheckListener implements CompoundButton.OnCheckedChangeListener {
    final JMainAct activity;

    VibrateCheckListener(JMainAct activity) {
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

/*
 * Hooks the volume check box to settings storage, with one JMainAct.saveSettings call for each
 * change of the box.
 */
package com.fenvonix.mame4droid;

import android.widget.CompoundButton;

final class VolumeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final JMainAct activity;

    VolumeCheckListener(JMainAct activity) {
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

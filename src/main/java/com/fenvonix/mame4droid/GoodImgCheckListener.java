/*
 * Ties the picture quality check box to settings storage. Every toggle, whether on or off, leads
 * to one full save through the activity's static saveSettings.
 */
package com.fenvonix.mame4droid;

import android.widget.CompoundButton;

final class GoodImgCheckListener implements CompoundButton.OnCheckedChangeListener {
    final JMainAct activity;

    GoodImgCheckListener(JMainAct activity) {
        this.activity = activity;
    }

    /**
     * A state change on this box only triggers saveSettings. The new value is read there.
     */
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        JMainAct.saveSettings(activity);
    }
}

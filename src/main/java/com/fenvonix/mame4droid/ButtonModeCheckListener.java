/*
 * Links the button mode radio group to settings storage: the listener only forwards each change to
 * the activity's static save routine.
 */
package com.fenvonix.mame4droid;

import android.widget.RadioGroup;

final class ButtonModeCheckListener implements RadioGroup.OnCheckedChangeListener {
    final JMainAct activity;

    ButtonModeCheckListener(JMainAct activity) {
        this.activity = activity;
    }

    /**
     * A selection change in this group triggers saveSettings. The id argument is unused.
     */
    public final void onCheckedChanged(RadioGroup group,
            int checkedId) {
        JMainAct.saveSettings(activity);
    }
}

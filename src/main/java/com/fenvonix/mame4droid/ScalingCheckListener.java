/*
 * Forwards each change of the screen size choice to JMainAct.saveSettings, passing only the
 * activity.
 */
package com.fenvonix.mame4droid;

import android.widget.RadioGroup;

final class ScalingCheckListener implements RadioGroup.OnCheckedChangeListener {
    final JMainAct activity;

    ScalingCheckListener(JMainAct activity) {
        this.activity = activity;
    }

    /**
     * Any radio selection change triggers saveSettings. The checked id is ignored.
     */
    public final void onCheckedChanged(RadioGroup group,
            int checkedId) {
        JMainAct.saveSettings(activity);
    }
}

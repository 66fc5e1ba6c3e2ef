package com.fenvonix.mame4droid;

import android.widget.RadioGroup;

final class RadioGroupCheckListener1 implements RadioGroup.OnCheckedChangeListener {
    final JMainAct activity;

    RadioGroupCheckListener1(JMainAct activity) {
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

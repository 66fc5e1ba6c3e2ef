package com.fenvonix.mame4droid;

import android.view.View;

final class MainClickListener implements View.OnClickListener {
    final JMainAct activity;

    MainClickListener(JMainAct activity) {
        this.activity = activity;
    }

    /**
     * Does nothing but delegate to JMainAct.requestLogin(). Holds no state of its own.
     */
    public final void onClick(View view)
    {
        JMainAct.requestLogin(activity);
    }
}

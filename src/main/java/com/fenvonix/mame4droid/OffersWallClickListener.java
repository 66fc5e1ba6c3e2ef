/*
 * Click handler that opens the OffersManager offers wall for the activity it was built with.
 */
package com.fenvonix.mame4droid;

import android.util.Log;
import android.view.View;

import net.youmi.android.offers.OffersManager;

final class OffersWallClickListener implements View.OnClickListener {
    final JMainAct activity;

    // 有米广告
    OffersWallClickListener(JMainAct activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        try {
            OffersManager.getInstance(activity).showOffersWall();
        } catch (Exception e) {
            Log.e(activity.toString(), e.toString());
        }
    }
}

package com.fenvonix.mame4droid;

/**
 * Calls initData on whichever thread runs or receives this runnable.
 */
final class MainRunnable implements Runnable {
    final JMainAct activity;

    MainRunnable(JMainAct activity) {
        this.activity = activity;
    }

    public final void run() {
        JMainAct.initData(activity);
    }
}

package com.fenvonix.mame4droid;

/**
 * Calls emulatorInput on whichever thread runs or receives this runnable.
 */
final class MainRunnable implements Runnable {
    final JMainAct activity;

    MainRunnable(JMainAct activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.emulatorInput();
    }
}

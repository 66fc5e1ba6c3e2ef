/*
 * A Handler bound to the main looper, so handleMessage, and through it onDelayedRun, runs on the
 * UI thread whichever thread calls schedule.
 */
package com.fenvonix.mame4droid;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Calls JMainAct.onDelayedRun on the UI thread, ms milliseconds after schedule(ms).
 */
final class DelayedRunner extends Handler {

	final JMainAct activity;

	DelayedRunner(JMainAct jma) {
		super(Looper.getMainLooper());
		activity = jma;
	}

	final void schedule(int ms) {
		// The delay also travels as arg1, so onDelayedRun learns which delay has fired.
		sendMessageDelayed(obtainMessage(0, ms, 0), ms);
	}

	@Override
	public final void handleMessage(Message msg) {
		JMainAct.onDelayedRun(activity, msg.arg1);
	}
}

/*
 * Runs once, sends a single message and then ends.
 */
package com.fenvonix.mame4droid;

import android.os.Message;
import android.util.Log;

/**
 * Asks the server worker for the update check (its case 4) as soon as the worker's handler exists.
 */
final class UpdateTask implements Runnable {

	final JMainAct activity;

	UpdateTask(JMainAct jma) {
		activity = jma;
	}

	public final void run() {
		try {
			// Checks every 50 ms until getHandler returns non-null; an interrupt logs the error
			// and ends the task without sending.
			while (activity.serverWorker.getHandler() == null) {
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
			Log.e(toString(), e.toString());
			return;
		}
		Message msg = Message.obtain();
		msg.arg1 = 4;
		activity.serverWorker.getHandler().sendMessage(msg);
	}
}

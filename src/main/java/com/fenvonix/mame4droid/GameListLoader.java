/*
 * Runs away from the UI thread: the scan and the new adapter are both built there.
 */
package com.fenvonix.mame4droid;

import android.os.Message;

/**
 * listThread's body: reads roms/ again and hands the new list to the UI thread (message 100).
 */
final class GameListLoader implements Runnable {

	final JMainAct activity;

	GameListLoader(JMainAct jma) {
		activity = jma;
	}

	public final void run() {
		activity.loadLocalRoms();
		// Assigned before the message is sent, so the handler finds the new adapter when message
		// 100 arrives.
		activity.gameListAdapter = new GameListAdapter(activity, activity.getApplicationContext());
		Message msg = Message.obtain();
		msg.arg1 = 100;
		activity.uiHandler.sendMessage(msg);
	}
}

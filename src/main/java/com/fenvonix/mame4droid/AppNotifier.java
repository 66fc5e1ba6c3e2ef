/*
 * Posts and removes one notification through the system NotificationManager. show registers the
 * low-importance channel "game" and posts under the fixed ID, so a second show replaces the first
 * notification instead of adding another.
 */
package com.fenvonix.mame4droid;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The notification shown while the app is in the background; touching it brings the game back.
 */
final class AppNotifier {

	private static final int ID = 1;
	/**
	 * Remembered by show so that cancel can reach it; a cancel before any show does nothing.
	 */
	private static NotificationManager manager = null;

	static void show(Context context, String title, String text) {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("game", title, NotificationManager.IMPORTANCE_LOW));
		// NEW_TASK lets a context that is not an activity start JMainAct, and FLAG_IMMUTABLE marks
		// the PendingIntent as unchangeable, as recent Android versions require.
		Intent intent = new Intent(context, JMainAct.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(context, "game")
		.setSmallIcon(R.drawable.icon)
		.setContentTitle(title)
		.setContentText(text)
		.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
		.build();
		manager.notify(ID, notification);
	}

	static void cancel() {
		if (manager != null) {
			manager.cancel(ID);
		}
	}
}

/*
 * Receives the alarm broadcast set by LocalNotification.show. For the SIMPLE_NOTIFICATION action,
 * it copies the id, icon, title, message and content intent into a new LocalNotification and shows
 * it. The new object has no delay, so show posts it at once instead of scheduling it again.
 */
package com.melrolio.gameframework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(SIMPLE_NOTIFICATION)) {
			// A missing id or icon extra reads as 0.
			int id = intent.getIntExtra("Id", 0);
			int icon = intent.getIntExtra("Icon", 0);
			String title = intent.getStringExtra("Title");
			String message = intent.getStringExtra("Message");
			LocalNotification notification = new LocalNotification();
			notification.setNotificationId(id);
			notification.setIconId(icon);
			notification.setTitle(title);
			notification.setMessage(message);
			notification.setIntent((Intent) intent.getParcelableExtra("Intent"));
			notification.show(context);
		}
	}

	final static String INTENT_PREFIX = "com.melrolio.gameframework.";
	/**
	 * This must match the action set in LocalNotification.show, or the receiver ignores the alarm.
	 */
	final static String SIMPLE_NOTIFICATION = INTENT_PREFIX + "SimpleNotification-";
}

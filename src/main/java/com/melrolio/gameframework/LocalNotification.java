/*
 * Builds a local notification from fields set through the setters, so the setters must run before
 * show. With no positive delay, show posts it at once through NotificationManager. With a positive
 * delay, show sets an RTC alarm whose broadcast carries the same fields to NotificationReceiver.
 * The receiver rebuilds the object without a delay and shows it. cancelAll clears the app's posted
 * notifications.
 */
package com.melrolio.gameframework;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melrolio.framework.util.Logger;

public class LocalNotification {
	private int notificationId;
	private int iconId;
	private String title;
	private String message;
	private Intent intent;
	private long delay;
	/**
	 * Without setDelay, this creation time becomes the notification's timestamp.
	 */
	private long triggerTime = System.currentTimeMillis();
	private int alarmId;

	public static void cancelAll(Context c) {
		NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
	
	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
	
	public void setDelay(long delay) {
		// The trigger time is fixed when setDelay is called, not when show is. For example,
		// setDelay(60000) at time T fires at T+60000 even if show runs later.
		triggerTime = System.currentTimeMillis() + delay;
		this.delay = delay;
	}

	// shows the notification now, or schedules an alarm that lets NotificationReceiver show it later
	public void show(Context c) {
		if (delay <= 0) {
			NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(iconId, message, triggerTime);
			// notificationId serves as the request code, so notifications with different ids keep
			// separate content PendingIntents.
			PendingIntent contentIntent = PendingIntent.getActivity(c, notificationId, intent, 0);
			notification.setLatestEventInfo(c, title, message, contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			manager.notify(notificationId, notification);
			Logger.logDebugFormat("notify", "%1$d:%2$s", notificationId, message);
		} else {
			Intent i = new Intent(c.getApplicationContext(), NotificationReceiver.class);
			i.setAction(NotificationReceiver.SIMPLE_NOTIFICATION);
			// The data Uri makes intents with different alarm ids distinct, so each gets its own
			// PendingIntent even though every request code is 0. Reusing an alarmId replaces the
			// earlier alarm and, through FLAG_UPDATE_CURRENT, its extras.
			i.setData(Uri.parse("AlarmId=" + alarmId));
			i.putExtra("Id", notificationId);
			i.putExtra("Icon", iconId);
			i.putExtra("Title", title);
			i.putExtra("Message", message);
			i.putExtra("Intent", intent);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
			// An RTC alarm does not wake the device, so a sleeping device delivers it when it next
			// wakes.
			alarmManager.set(AlarmManager.RTC, triggerTime, pendingIntent);
		}
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setAlarmId(int alarmId) {
		this.alarmId = alarmId;
	}

}

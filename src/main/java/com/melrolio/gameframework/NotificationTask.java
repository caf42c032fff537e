/*
 * Passes a notification type and its JSON, as a string or null, to native code through
 * notificationToNative.
 */
package com.melrolio.gameframework;

import org.json.JSONObject;

class NotificationTask implements Runnable {
	final GameFramework framework;
	private final JSONObject json;
	private final int type;
	NotificationTask(GameFramework framework, int type, JSONObject json) {
		this.framework = framework;
		this.type = type;
		this.json = json;
	}

	public void run() {
		GameFramework.notificationToNative(type, json != null ? json.toString() : null);
	}
}

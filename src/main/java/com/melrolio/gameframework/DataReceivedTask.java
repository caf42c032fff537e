/*
 * Hands received JSON data to native code. The payload travels as its string form, or as null.
 */
package com.melrolio.gameframework;

import org.json.JSONObject;

class DataReceivedTask implements Runnable {
	final GameFramework framework;
	private final JSONObject json;
	private final JSONObject delegateJson;
	private final  int type;
	DataReceivedTask(GameFramework framework, int type, JSONObject json, JSONObject delegateJson) {
		this.framework = framework;
		this.type = type;
		this.json = json;
		this.delegateJson = delegateJson;
	}

	public void run() {
		// Only the long "delegate" field of delegateJson is sent. It is 0 when that object is
		// null, and optLong also gives 0 when the field is absent.
		GameFramework.dataReceivedToNative(type, json == null ? null : json.toString(), delegateJson == null ? 0 : delegateJson.optLong("delegate"));
	}
}

/*
 * Request that sends its payload as subcommand 801; the reply sets the room versions and schedules
 * polling.
 */
package com.melrolio.framework.chat;

import org.json.JSONObject;

class FetchVersionsRequest extends Request {

	public FetchVersionsRequest(ChatManager manager, JSONObject args) {
		this.chat = manager;
		this.payload = args;
	}
	
	@Override
	public void send() {
		if (chat != null) {
			chat.request(801, payload);
		}
	}

	@Override
	public void cancel() {
		super.cancel();
	}
}

/*
 * Request that sends its payload as subcommand 805; the reply makes the manager send a chat-info
 * sync.
 */
package com.melrolio.framework.chat;

import org.json.JSONObject;

class SendMessageRequest extends Request {

	public SendMessageRequest(ChatManager manager, JSONObject args) {
		this.chat = manager;
		this.payload = args;
	}
	
	@Override
	public void send() {
		if (chat != null) {
			chat.request(805, payload);
		}
	}

	@Override
	public void cancel() {
		super.cancel();
	}
}

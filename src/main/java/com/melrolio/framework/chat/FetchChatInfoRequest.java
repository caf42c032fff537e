/*
 * Request that sends its payload as subcommand 802; the manager parses the reply into new chat
 * messages.
 */
package com.melrolio.framework.chat;

import org.json.JSONObject;

class FetchChatInfoRequest extends Request {

	public FetchChatInfoRequest(ChatManager manager, JSONObject args) {
		super();
		this.chat = manager;
		this.payload = args;
	}
	
	@Override
	public void send() {
		if (chat != null) {
			chat.request(802, payload);
		}
	}

	@Override
	public void cancel() {
		super.cancel();
	}
}

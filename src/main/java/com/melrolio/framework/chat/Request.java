/*
 * Base request holding a manager and a payload; send and cancel do nothing unless overridden.
 */
package com.melrolio.framework.chat;

import org.json.JSONObject;

class Request {
	protected JSONObject payload = null;

	public Request() {
		super();
	}
	
	protected ChatManager chat = null;	

	public void send() {
	
	}
	
	public void cancel() {
	
	}
}

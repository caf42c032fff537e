/*
 * Saves a server-list reply into the real or fake cache slot chosen at construction, skipping
 * replies without a ServerList field.
 */
package com.melrolio.framework.network;

import org.json.JSONObject;

class ServerListCallback implements ResultCallback
{
	private final boolean fake;

	ServerListCallback(boolean fake)
	{
		this.fake = fake;
	}

	@Override
	public void onResult(int errorCode, JSONObject context, JSONObject errorContext)
	{
		if (context == null || !context.has("ServerList")) return;
		// The whole reply is saved as text.
		String data = context.toString();
		ServerListCache.saveServerList(fake, data);
	}
}

/*
 * Delivers messages posted for LoginManager to its listeners on this Handler's thread. Code -6
 * marks login as ready. Code 202 fans a JSON map out to eventListener. Code -100 completes a sent
 * request. Any other code goes to the NotifyListener with the bundle's "data" string.
 */
package com.melrolio.framework.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melrolio.framework.util.Logger;

import java.util.Iterator;

import org.json.JSONObject;

class MainHandler extends Handler
{
	final LoginManager client;
	MainHandler(LoginManager client){
		this.client = client;
	}

	@Override
	public void handleMessage(Message msg)
	{
		try{
			if (msg.what == -6){
				// Enables heartbeats and resets lastActivityTime so that activity is measured from
				// login.
				client.heartbeatEnabled = true;
				if (client.callback != null){
					client.callback.onReady();
				}
				client.lastActivityTime = System.currentTimeMillis();
				Logger.logInfo("Login, name:" + client.getUserName() + ", url:" + client.getGameEntry());
			}else {
				int action = msg.what;
				String data = null;
				Bundle bundle = msg.getData();
				if (bundle != null)
				{
					data = bundle.getString("data");
				}
				// The data is a JSON object keyed by numeric strings, and each key is parsed to an
				// int. For example, {"12":{...}} gives onAction(12, {...}). A non-numeric key
				// throws, and the catch below skips the rest of the message.
				if (msg.what == 202){
					JSONObject json = new JSONObject(data);
					Iterator<String> pi = json.keys();
					while(pi.hasNext())
					{
						String key = pi.next();
						if (client.eventListener != null){
							client.eventListener.onAction(Integer.parseInt(key), json.getJSONObject(key));
						}
					}
				}else if (msg.what == -100){
					// result of a sent request, matched by its action key
					int actionKey = new JSONObject(data).getInt("ACTION_KEY");
					Request request = client.findRequestByKey(actionKey);
					if (request != null){
						// A request's own callback takes precedence over the shared
						// responseListener. Either way, the request is then removed from
						// sentRequests while holding that list's lock.
						if (request.callback != null){
							request.callback.onResult(request.actionCode, request.data, request.extraData);
						}else if (client.responseListener != null){
							client.responseListener.onResult(request.actionCode, request.data, request.extraData);
						}
						synchronized(client.sentRequests){
							client.sentRequests.remove(request);
						}
					}
				}else if (client.callback != null){
					client.callback.onNotify(action, data);
				}
			}

		}catch (Exception e){
			// A failure is logged and the message dropped, so one bad message does not stop later
			// ones.
			Logger.logError(e);
		}
	}
}

/*
 * Listener that receives a numeric id together with a JSON result.
 */
package com.melrolio.framework.network;

import org.json.JSONObject;

public interface ActionCallback
{
	public abstract void onAction(int id, final JSONObject result);
}

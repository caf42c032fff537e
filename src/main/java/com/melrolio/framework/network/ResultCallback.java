/*
 * Callback receiving an action code, its JSON result and extra JSON.
 */
package com.melrolio.framework.network;

import org.json.JSONObject;

public interface ResultCallback
{
	public abstract void onResult(int id, final JSONObject result, final JSONObject extra);
}

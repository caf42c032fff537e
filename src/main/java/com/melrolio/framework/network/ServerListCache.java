/*
 * Caches a real and a fake server list with expiry times in volatile static fields mirrored in the
 * private preferences file ServerList. init must run before any other method, since every
 * preference access goes through the stored application context; only its first call loads the
 * saved values. getServerList returns the cached text and asks LoginManager for a fresh list
 * whenever either entry is empty or expired, and ServerListCallback stores the answer.
 */
package com.melrolio.framework.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

class ServerListCache
{
	private static volatile long expireTime, fakeExpireTime;
	private static volatile String serverList, fakeServerList;

	static void saveServerList(boolean fake, String data)
	{
		final SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		if (fake)
		{
			// Each list stays valid for 86,400,000 ms, one day.
			fakeExpireTime = System.currentTimeMillis() + 1000 * 60 * 60 * 24;
			editor.putLong("FakeExpireTime", fakeExpireTime);
			fakeServerList = data;
			editor.putString("FakeServerList", data);
		} else
		{
			expireTime = System.currentTimeMillis() + 1000 * 60 * 60 * 24;
			editor.putLong("ExpireTime", expireTime);
			serverList = data;
			editor.putString("ServerList", data);
		}
		editor.commit();
	}

	private static Context appContext;

	private static SharedPreferences getPreferences()
	{
		return appContext.getSharedPreferences("ServerList", Context.MODE_PRIVATE);
	}

	static String getServerList(boolean fake)
	{
		// The value is read before the refresh, so the caller gets the old or null list; a new one
		// appears only after the callback saves it.
		String data = fake ? fakeServerList : serverList;
		// Both lists are checked whatever fake is, and each call made while one is stale sends
		// another request.
		refreshIfExpired(true);
		refreshIfExpired(false);
		return data;
	}

	static void init(Context context)
	{
		if (appContext == null)
		{
			appContext = context.getApplicationContext();
			loadFromPrefs();
		}
	}

	private static void loadFromPrefs()
	{
		final SharedPreferences prefs = getPreferences();
		expireTime = prefs.getLong("ExpireTime", 0);
		fakeExpireTime = prefs.getLong("FakeExpireTime", 0);
		serverList = prefs.getString("ServerList", null);
		fakeServerList = prefs.getString("FakeServerList", null);
	}

	private static void refreshIfExpired(boolean fake)
	{
		String data = fake ? fakeServerList : serverList;
		long expire = fake ? fakeExpireTime : expireTime;
		if (TextUtils.isEmpty(data) || expire <= System.currentTimeMillis())
		{
			LoginManager.getInstance().requestGcInfo(fake, new ServerListCallback(fake));
		}
	}
}

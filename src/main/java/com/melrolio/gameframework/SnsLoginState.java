/*
 * Records in private shared preferences named sns.login.state whether the current game-center type
 * and name have reached the Registered state. The key has the form type@name, so each combination
 * is tracked separately.
 */
package com.melrolio.gameframework;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrolio.framework.network.LoginManager;

class SnsLoginState {
	private static String stateKey() {
		return LoginManager.getGcType() + "@" + LoginManager.getGcName();
	}
	
	static boolean isRegistered(Context c) {
		// An absent key reads as -1.
		return getPrefs(c).getInt(stateKey(), -1) == PlatformListener.PlatformState.Registered.value;
	}
	
	static void markRegistered(Context c) {
		getPrefs(c).edit().putInt(stateKey(), PlatformListener.PlatformState.Registered.value).commit();
	}
	
	private static SharedPreferences getPrefs(Context c) {
		return c.getSharedPreferences("sns.login.state", Context.MODE_PRIVATE);
	}
}

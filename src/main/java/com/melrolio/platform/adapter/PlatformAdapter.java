package com.melrolio.platform.adapter;

import android.app.Activity;

import com.melrolio.dorrevik.DorrevikLogin;
import com.melrolio.gameframework.PlatformListener;

// the build's platform: through it the game screen gets the platform's listener and billing
public class PlatformAdapter {

	public PlatformListener createPlatformListener(Activity activity) {
		return new DorrevikLogin(activity);
	}
}

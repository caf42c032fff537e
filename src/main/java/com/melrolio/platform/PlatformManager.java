package com.melrolio.platform;

import android.app.Activity;

import com.dorrevik.util.R;

/** The platform's own screens over the game: its member center. */
public final class PlatformManager {

	private static final PlatformManager instance = new PlatformManager();

	private PlatformManager() {
	}

	public static PlatformManager getInstance() {
		return instance;
	}

	public void open(Activity activity) {
		new CenterDialog(activity, R.layout.dcn_member_center_home).show();
	}
}

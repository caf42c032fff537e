// Stand-in for the cocos2d-x engine's host activity (org.cocos2dx.lib, not served by any registry):
// it holds the frame layout with the engine's view, as the engine does, and renders nothing. Once the
// screen is up it does what the native game does first: it initializes the game framework with the game
// server's address, from the setting westol.gameServer (westol.gameSocket=true for the game socket),
// and asks for the platform login, or for the game's own login while no platform is set.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.melrolio.gameframework.GameFramework;

public class Cocos2dxActivity extends Activity {

	private static Context sContext;

	protected FrameLayout mFrameLayout;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mFrameLayout = new FrameLayout(this);
		Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(this);
		mFrameLayout.addView(view);
		setContentView(mFrameLayout);
		final String server = System.getProperty("westol.gameServer");
		if (server != null) {
			view.queueEvent(new Runnable() {
				@Override
				public void run() {
					GameFramework.initialize("westol", server, server, "IP", "PORT", "1",
							Boolean.getBoolean("westol.gameSocket"));
					if (!GameFramework.SNSShowLogin(false)) {
						GameFramework.Login();
					}
				}
			});
		}
	}
}

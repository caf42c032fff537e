// Stand-in for the cocos2d-x engine's host activity (org.cocos2dx.lib, not served by any registry):
// it holds the frame layout with the engine's view, as the engine does, and renders nothing.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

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
		mFrameLayout.addView(new Cocos2dxGLSurfaceView(this));
		setContentView(mFrameLayout);
	}
}

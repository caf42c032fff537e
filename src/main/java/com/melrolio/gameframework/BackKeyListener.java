/*
 * Routes the back and menu keys into the cocos2d-x GL surface view. Key-down goes to its onKeyDown
 * and key-up to its onKeyUp. Both keys are reported as handled, and every other key is left to the
 * view.
 */
package com.melrolio.gameframework;

import android.view.KeyEvent;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class BackKeyListener implements View.OnKeyListener {

	final GameFramework framework;

	BackKeyListener(GameFramework framework) {
		this.framework = framework;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView.onKeyDown(keyCode, event);
				break;
			case KeyEvent.ACTION_UP:
				Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView.onKeyUp(keyCode, event);
				break;
			}
			// Returned for any action on these two keys, so actions other than down and up are
			// swallowed without being forwarded.
			return true;
		default:
			return false;
		}
	}
}

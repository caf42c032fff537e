// Stand-in for the cocos2d-x engine's GL view (org.cocos2dx.lib): a blank view that runs the queued
// native tasks in order on the UI thread and takes the keys the engine would take.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

	public static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

	private final Handler glQueue = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mCocos2dxGLSurfaceView = this;
	}

	public void queueEvent(Runnable task) {
		glQueue.post(task);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}
}

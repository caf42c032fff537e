/*
 * Cocos2d-x activity that reports each lifecycle event to ActivityTracker before calling the
 * superclass.
 */
package com.melrolio.app;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracking runs before the engine's onCreate, so the launch check and any restart happen
		// before the engine starts.
		ActivityTracker.onCreate(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		// The activity has already left tracking, so any exception from the superclass teardown is
		// swallowed without affecting the set.
		try {
			super.onDestroy();
		} catch (Exception e) {
		}
	}

	@Override
	public void onLowMemory() {
		ActivityTracker.onLowMemory(this);
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		ActivityTracker.onRestart(this);
		super.onRestart();
	}

	@Override
	protected void onResume() {
		ActivityTracker.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		ActivityTracker.onStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		ActivityTracker.onStop(this);
		super.onStop();
	}

	@Override
	public void onTrimMemory(int level) {
		ActivityTracker.onTrimMemory(this, level);
		super.onTrimMemory(level);
	}

}

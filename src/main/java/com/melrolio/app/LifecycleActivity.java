/*
 * Plain activity base that reports lifecycle events to ActivityTracker. onCreate, onRestart,
 * onStart and onResume call the superclass first. onPause, onStop, onDestroy, onLowMemory and
 * onTrimMemory report to the tracker first.
 */
package com.melrolio.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

public class LifecycleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The report comes after super.onCreate, so the activity is fully created before
		// checkLaunch may restart the process.
		ActivityTracker.onCreate(this);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		// Any exception from the superclass teardown is swallowed; removal from tracking has
		// already happened.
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
		super.onRestart();
		ActivityTracker.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);
	}

	@Override
	protected void onStop() {
		ActivityTracker.onStop(this);
		super.onStop();
	}

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		ActivityTracker.onTrimMemory(this, level);
		super.onTrimMemory(level);
	}

}

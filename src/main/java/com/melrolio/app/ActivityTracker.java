/*
 * Keeps a static set of live activities and forwards each lifecycle event to logging, and resume
 * and pause events to the auto-close timer. An activity joins the set in onCreate and leaves it in
 * onDestroy. finishAll works on a snapshot of the set, so it can finish every tracked activity.
 * onCreate also runs the launch check and, for activities carrying RootActivityMarker, initialises
 * IoUtil.
 */
package com.melrolio.app;

import android.app.Activity;

import com.melrolio.util.IoUtil;

import java.util.HashSet;

final class ActivityTracker {

	/**
	 * Holds strong references to activities until onDestroy removes them. The set is not
	 * synchronized.
	 */
	static private HashSet<Activity> activities = new HashSet<Activity>();

	static void finishAll() {
		// Copying and clearing before any finish() call means a removal triggered by finishing
		// cannot change the set while this loop runs.
		Activity[] live = activities.toArray(new Activity[activities.size()]);
		activities.clear();
		for (Activity activity : live) {
			activity.finish();
		}
	}

	static void onCreate(Activity activity) {
		Application.logLifecycle(activity, "onCreate");
		activities.add(activity);
		// This runs after the add, so if the check restarts the app, finishAll also finishes this
		// activity.
		Application.checkLaunch(activity);
		if (activity instanceof RootActivityMarker) {
			IoUtil.init(activity);
		}
	}

	static void onTrimMemory(Activity activity, int level) {
		Application.logLifecycle(activity, "onTrimMemory");
	}

	static void onRestart(Activity activity) {
		Application.logLifecycle(activity, "onRestart");
	}

	static void onStart(Activity activity) {
		Application.logLifecycle(activity, "onStart");
	}

	static void onResume(Activity activity) {
		Application.logLifecycle(activity, "onResume");
		AutoCloseTimer.onActivityResumed(activity);
	}

	static void onPause(Activity activity) {
		Application.logLifecycle(activity, "onPause");
		AutoCloseTimer.onActivityPaused(activity);
	}

	static void onStop(Activity activity) {
		Application.logLifecycle(activity, "onStop");
	}

	static void onDestroy(Activity activity) {
		Application.logLifecycle(activity, "onDestroy");
		activities.remove(activity);
	}

	static void onLowMemory(Activity activity) {
		Application.logLifecycle(activity, "onLowMemory");
	}

}

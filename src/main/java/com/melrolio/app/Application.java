/*
 * Application subclass that keeps a static reference to itself and to the intent of the first
 * activity created in the process. checkLaunch saves the launcher class name when the first
 * activity is a root activity. If the first activity is not a root activity, restartApp schedules
 * the saved launcher through AlarmManager and then kills the process. The framework callbacks only
 * log and then call the superclass.
 */
package com.melrolio.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melrolio.framework.util.Logger;

public class Application extends android.app.Application {

	/**
	 * Set in the constructor. Every static helper here dereferences it, so none may run before the
	 * Application is constructed.
	 */
	private static Application instance = null;

	public Application() {
		instance = this;
	}

	private static Intent launchIntent = null;

	public static Intent getLaunchIntent() {
		return launchIntent;
	}

	/**
	 * Example: on a cold start with a root activity, launchIntent is null, so the intent is stored
	 * and its class saved. Later activities change nothing. If the first activity in a process is
	 * not a root activity, its intent is stored and restartApp runs.
	 */
	static void checkLaunch(Activity activity) {
		boolean saveLauncher = false;
		boolean restart = false;
		if (activity instanceof RootActivityMarker) {
			if (launchIntent == null) {
				saveLauncher = true;
			}
		} else {
			if (launchIntent == null) {
				restart = true;
			}
		}
		// Only the first activity's intent is kept; later calls leave it unchanged.
		if (launchIntent == null) {
			launchIntent = activity.getIntent();
		}
		if (saveLauncher) {
			saveLauncherClass();
		}
		if (restart) {
			restartApp();
		}
	}

	/**
	 * Builds a message of the form class name, "@", hex identity hash, ": ", then the format. args
	 * are substituted into that format by the logger.
	 */
	static void logLifecycle(Context context, String format, Object... args) {
		Logger.logDebugFormat("AppLifeCircle", new StringBuilder(context.getClass().getName()).append("@").append(Integer.toHexString(System.identityHashCode(context))).append(": ").append(format).toString(), args);
	}

	/**
	 * Returns false when no launch intent exists, or when no launcher class was saved
	 * (loadLauncherClass returns an empty string). Otherwise it schedules the restart and kills
	 * the process.
	 */
	public static boolean restartApp() {
		if (launchIntent != null) {
			String className = loadLauncherClass();
			if (!TextUtils.isEmpty(className)) {
				final long delay = 500;
				logLifecycle(instance, "will restart in %d ms", delay);
				// 要重启的Activity
				Intent intent = new Intent(launchIntent); 
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.setClassName(instance.getPackageName(), className);
				// Request code 0 with FLAG_UPDATE_CURRENT means repeated restarts reuse one
				// PendingIntent and refresh its extras.
				PendingIntent restartIntent = PendingIntent.getActivity(instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager mgr = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
				int ALARM_TYPE = AlarmManager.ELAPSED_REALTIME_WAKEUP;
				// ELAPSED_REALTIME_WAKEUP fires 500 ms from now even if the device is asleep. The
				// alarm must be set before the kill below ends the process.
				mgr.set(ALARM_TYPE, SystemClock.elapsedRealtime() + delay, restartIntent);
				killProcess();
				return true;
			}
		}
		return false;
	}

	public static void killProcess() {
		// Tracked activities are finished before the process is killed.
		ActivityTracker.finishAll();
		logLifecycle(instance, "killProcess %d", android.os.Process.myPid());
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private static SharedPreferences getLauncherPrefs() {
		return instance.getSharedPreferences("launcher", MODE_PRIVATE);
	}

	private static void saveLauncherClass() {
		// Requires launchIntent and its component to be non-null. commit writes synchronously, so
		// the value is stored before any later restart reads it.
		getLauncherPrefs().edit().putString("Launcher-Class", launchIntent.getComponent().getClassName()).commit();
	}

	private static String loadLauncherClass() {
		return getLauncherPrefs().getString("Launcher-Class", "");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		logLifecycle(this, "App onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		logLifecycle(this, "App onCreate");
		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		logLifecycle(this, "App onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		logLifecycle(this, "App onTerminate");
		super.onTerminate();
	}

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		logLifecycle(this, "App onTrimMemory %1$d", level);
		super.onTrimMemory(level);
	}

}

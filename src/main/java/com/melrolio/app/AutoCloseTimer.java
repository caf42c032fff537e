/*
 * Counts down to exiting the game while the app stays in the background. Pausing an activity
 * resets the count to 5 and posts the first tick after 10 s. Each later tick runs every 60 s and
 * decrements the count only when the app is not in the foreground. A tick that finds the count at
 * or below zero calls GameFramework.ExitGame. Resuming removes the pending tick. Clearing
 * `enabled` makes the next pause or resume drop the handler and context.
 */
package com.melrolio.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.melrolio.util.IoUtil;
import com.melrolio.framework.util.Logger;
import com.melrolio.gameframework.GameFramework;

public final class AutoCloseTimer implements Runnable {

	public static boolean enabled = true;

	private static Handler handler;
	private static Context context;

	/**
	 * Example with the app in the background throughout: ticks at 10, 70, 130, 190 and 250 s take
	 * the count from 5 to 0, and the tick at 310 s exits the game.
	 */
	private static int minutesLeft = 5;

	private final static Runnable ticker = new AutoCloseTimer();

	private AutoCloseTimer() {
	}

	private static void ensureHandler() {
		if (handler == null) {
			// A Handler created this way binds to the calling thread's looper, so the first call
			// must come from a looper thread.
			handler = new Handler();
		}
	}

	static void onActivityPaused(Activity activity) {
		if (enabled) {
			context = activity.getApplicationContext();
			ensureHandler();
			minutesLeft = 5;
			handler.postDelayed(ticker, 10000);
		} else {
			stopTimer();
		}
	}

	private static void stopTimer() {
		if (handler != null)
			handler.removeCallbacks(ticker);
		handler = null;
		context = null;
	}

	static void onActivityResumed(Activity activity) {
		if (enabled) {
			ensureHandler();
			// A value below 5 means at least one background tick has already been counted.
			if (minutesLeft < 5) {
				Logger.logDebugFormat("AutoClose", "Canceled");
			}
			handler.removeCallbacks(ticker);
		} else {
			stopTimer();
		}
	}

	@Override
	public void run() {
		// exits the game once the countdown reaches zero
		if (minutesLeft <= 0) {
			Logger.logDebugFormat("AutoClose", "killProcess %d", android.os.Process.myPid());
			GameFramework.ExitGame();
		} else {
			// Ticks that find the app in the foreground reschedule without counting down.
			if (!IoUtil.isAppForeground(context)) {
				Logger.logDebugFormat("AutoClose", "will close in " + minutesLeft + " minutes");
				--minutesLeft;
			}
			handler.postDelayed(this, 60000);
		}
	}

}

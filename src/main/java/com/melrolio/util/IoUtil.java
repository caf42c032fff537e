package com.melrolio.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.melrolio.framework.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class IoUtil {

	private static Context context;

	private IoUtil() {
	}

	// trackingKey: the analytics key of the build; this build has no analytics service
	public static void init(Activity activity, String trackingKey) {
		init(activity);
	}

	public static void init(Activity activity) {
		context = activity.getApplicationContext();
	}

	public static int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// a build with alternate (fallback) help pages would switch to them here; this one has none
	public static boolean isAlternateMode() {
		return false;
	}

	// the analytics service of the build would count the event; this build has none
	public static void trackEvent(String eventId) {
		Logger.logDebug("track", eventId);
	}

	public static void onFocus(Activity activity) {
		init(activity);
	}

	public static void hideSoftInput(Activity activity) {
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	public static boolean isAppForeground(Context c) {
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(c.getPackageName())) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public static byte[] readBytes(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		is.close();
		return out.toByteArray();
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}

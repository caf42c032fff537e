package com.melrolio.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.melrolio.framework.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public final class IoUtil {

	/**
	 * The application context, so no activity is held; init or onFocus sets it.
	 */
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
		// Needs init first, since the context is null until then.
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

	/** the products' local (Chinese) texts are for a Chinese device */
	public static boolean useLocalizedText() {
		// Only the language is compared, so Chinese of any region, such as zh-CN or zh-TW, counts.
		return Locale.getDefault().getLanguage().equals("zh");
	}

	/**
	 * An empty array gives an empty list. Any element that is not an object throws.
	 */
	public static Collection<JSONObject> toJsonObjectList(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	/** the language of the game's web pages: 1 Chinese, 0 English */
	public static int getLanguageId() {
		// The same rule as useLocalizedText: only the language counts, not the region.
		return Locale.getDefault().getLanguage().equals("zh") ? 1 : 0;
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Works only while the view is attached, since the window token comes from it.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** runs the listener once, before the view's next drawing */
	public static void runOnPreDraw(final View view, final ViewTreeObserver.OnPreDrawListener listener) {
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener is removed before it runs, so it runs only once. Its return value
				// still decides whether this drawing goes ahead.
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				return listener.onPreDraw();
			}
		});
	}

	public static void onFocus(Activity activity) {
		// Refreshes the stored context from the activity that has focus.
		init(activity);
	}

	public static void hideSoftInput(Activity activity) {
		if (activity != null) {
			// The decor view gives the window's token without needing a focused view.
			hideKeyboard(activity.getWindow().getDecorView());
		}
	}

	public static boolean isAppForeground(Context c) {
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		// If the list is null, or the package is not in it, the app counts as not in the
		// foreground.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(c.getPackageName())) {
					// Only IMPORTANCE_FOREGROUND counts; a process of any lower importance returns
					// false.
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
		try {
			// Reads until the end of the stream; the stream is closed even when a read fails.
			while ((n = is.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			is.close();
		}
		return out.toByteArray();
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				// A failing close is ignored, so cleanup cannot hide an earlier error.
				c.close();
			} catch (IOException e) {
			}
		}
	}
}

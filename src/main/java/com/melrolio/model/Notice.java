/*
 * update fetches the list asynchronously. NoticeCallback hands a successful answer to setAll,
 * which replaces the whole list and raises the changed flag for new unread notices. Read marks are
 * booleans keyed by notice ID in a private preferences file that update opens and save rewrites,
 * so update must run before setAll or save.
 */
package com.melrolio.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrolio.framework.network.LoginManager;
import com.melrolio.framework.network.ResultCallback;
import com.melrolio.framework.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The game's notices, from the game server (action 120); their read marks are kept on the device. */
public final class Notice {

	static final int ACTION_NOTICES = 120;

	private static List<Notice> all = new ArrayList<Notice>();
	/**
	 * Stays true until setChanged clears it; setAll only ever sets it.
	 */
	private static boolean changed;
	private static SharedPreferences readMarks;

	private final JSONObject json;
	private boolean unread;

	private Notice(JSONObject json, boolean unread) {
		this.json = json;
		this.unread = unread;
	}

	/** asks the game server for the notices; new ones mark the list changed */
	public static void update(Context context) {
		readMarks = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
		LoginManager.getInstance().sendCommand(ACTION_NOTICES, new JSONObject(), new NoticeCallback(), true, 0, true, 0);
	}

	static synchronized void setAll(JSONArray notices) throws JSONException {
		List<Notice> list = new ArrayList<Notice>();
		for (int i = 0; i < notices.length(); i++) {
			JSONObject json = notices.getJSONObject(i);
			// A notice with no read mark counts as unread.
			boolean unread = !readMarks.getBoolean(json.getString("ID"), false);
			// Checked against the old list, before all is replaced: an unread ID already seen in
			// the previous answer does not raise the flag again.
			changed |= unread && find(json.getString("ID")) == null;
			list.add(new Notice(json, unread));
		}
		all = list;
	}

	private static Notice find(String id) {
		for (Notice notice : all) {
			if (notice.json.optString("ID").equals(id)) {
				return notice;
			}
		}
		return null;
	}

	public static synchronized Collection<Notice> getAll() {
		return all;
	}

	public static boolean hasChanged() {
		return changed;
	}

	public static void setChanged(boolean value) {
		changed = value;
	}

	/** keeps the read marks */
	public static synchronized void save() {
		// Writes a mark for every notice in the current list, true when read; marks of notices no
		// longer listed stay in the file.
		SharedPreferences.Editor editor = readMarks.edit();
		for (Notice notice : all) {
			editor.putBoolean(notice.json.optString("ID"), !notice.unread);
		}
		editor.commit();
	}

	public long getEndTime() {
		return json.optLong("EndTime");
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public String getTitle() {
		return json.optString("Title");
	}

	public String getSummary() {
		return json.optString("Summary");
	}

	/** HTML, or an http:// address of the page */
	public String getContent() {
		return json.optString("Content");
	}

	public String getApplyText() {
		return json.optString("ApplyText");
	}

	public String getApplyLink() {
		return json.optString("ApplyLink");
	}

	public String getWebUrl() {
		return json.optString("WebUrl");
	}

	public String getTrackingId() {
		return json.optString("TrackingId");
	}

	static final class NoticeCallback implements ResultCallback {
		@Override
		public void onResult(int action, JSONObject result, JSONObject params) {
			try {
				// Only an ACTION_COM of 0 replaces the list, and a missing ACTION_COM also reads
				// as 0 through optInt. A malformed answer is logged and the old list is kept.
				if (result != null && result.optInt("ACTION_COM") == 0) {
					setAll(result.getJSONArray("Notice"));
				}
			} catch (JSONException e) {
				Logger.logError(e);
			}
		}
	}
}

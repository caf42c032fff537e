/*
 * Keeps at most one message-center dialog open over the Cocos2dx activity: show first dismisses
 * any earlier one.
 */
package com.melrolio.message;

import android.app.Activity;

import com.dorrevik.storage.UserStore;
import com.dorrevik.util.R;
import com.melrolio.platform.CenterDialog;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The platform account's messages over the game. */
public final class MessageCenter {

	private static CenterDialog dialog;

	private MessageCenter() {
	}

	public static void show() {
		hide();
		dialog = new CenterDialog((Activity) Cocos2dxActivity.getContext(), R.layout.dcn_message_center);
		dialog.show();
	}

	public static void hide() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public static int getUnread() {
		// The stored unread count is a string; negative values are reported as 0.
		return Math.max(0, Integer.parseInt(UserStore.getInstance(Cocos2dxActivity.getContext()).getUnreadCount()));
	}
}

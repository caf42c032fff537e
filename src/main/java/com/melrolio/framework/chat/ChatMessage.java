package com.melrolio.framework.chat;

import org.json.JSONObject;

public final class ChatMessage implements Comparable<ChatMessage> {
	public final boolean mine;
	/**
	 * Its owner ID or name.
	 */
	public final String sender;
	/**
	 * The time in milliseconds that when this message is sent.
	 */
	public final long timeMillis;
	/**
	 * The text.
	 */
	public final String text;
	/**
	 * The role of the owner when the message is sent.
	 */
	public final Role role;
	/**
	 * The custom data that the owner packet in it.
	 */
	public final JSONObject info;
	/**
	 * The receiver in private chats, otherwise the sender.
	 */
	public final String peer;
	/**
	 * The room where this message is for.
	 */
	public final ChatRoom scope;
	public final int number;

	ChatMessage(ChatRoom scope, JSONObject root) {
		super();
		this.scope = scope;
		this.text = root.optString("Data", "");
		// Time arrives in seconds: 1500 becomes 1,500,000 ms.
		this.timeMillis = root.optLong("Time") * 1000L;
		this.mine = root.optInt("Myself") == 1;
		if (scope == ChatRoom.PRIVATE) {
			// Private messages read the second set of fields; other rooms read the first. A
			// missing ST value gives 0, which is NORMAL. A value past the last Role throws.
			this.sender = root.optString("PR2");
			this.role = Role.values()[root.optInt("ST2")];
			this.info = root.optJSONObject("Info2");
			this.peer = root.optString("To");
		} else {
			this.sender = root.optString("PR1");
			this.role = Role.values()[root.optInt("ST1")];
			this.info = root.optJSONObject("Info1");
			this.peer = root.optString("From");
		}
		// A missing NO gives 0, which parseMessages never keeps while the version is 0 or more.
		this.number = root.optInt("NO");
	}

	public int compareTime(ChatMessage chat) {
		// Compares by sign rather than casting the long difference to int, which could flip the
		// sign.
		final long diff = this.timeMillis - chat.timeMillis;
		return (diff < 0L) ? -1 : ((diff > 0L) ? 1 : 0);
	}

	/**
	 * Orders by time only; equal times compare as 0.
	 */
	@Override
	public int compareTo(ChatMessage another) {
		return compareTime(another);
	}
}

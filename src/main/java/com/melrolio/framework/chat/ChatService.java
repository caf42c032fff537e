/*
 * Public entry point to chat. It holds the shared state the manager reads (group name, private
 * peer, per-room versions) and forwards calls to the manager. start and stop both zero the
 * versions and clear the messages; start then requests the versions, while stop cancels polling
 * and pending requests.
 */
package com.melrolio.framework.chat;

import java.util.ArrayList;

public class ChatService {
	static String groupName = null;

	private static ChatService instance = null;

	public static ChatService getInstance() {
		if (instance == null) {
			// The manager's lists are cleared once, when the service is first created.
			ChatManager.getInstance().reset();
			instance = new ChatService();
		}
		return instance;
	}

	static String privatePeer = null;

	private ChatManager chat;

	/**
	 * Last accepted message number per room, indexed by ChatRoom ordinal; parseMessages accepts
	 * only higher numbers.
	 */
	static int[] versions = new int[4];

	private ChatService() {
		super();
		this.chat = ChatManager.getInstance();
	}

	public ArrayList getMessages(ChatRoom room) {
		return this.chat.getScopeList(room);
	}

	public void addListener(ChatListener listener) {
		this.chat.addListener(listener);
	}

	private void clearAll() {
		versions[0] = 0;
		versions[1] = 0;
		versions[2] = 0;
		versions[3] = 0;

		this.chat.clearMessages();
	}

	public void removeListener(ChatListener listener) {
		this.chat.removeListener(listener);
	}

	public void setPrivatePeer(String id) {
		privatePeer = id;
	}

	public void sendMessage(String text, ChatRoom scope) {
		this.chat.sendMessage(text, scope);
	}

	public void start() {
		clearAll();
		this.chat.refresh();
	}

	public void stop() {
		clearAll();
		this.chat.shutdown();
	}

	public interface ChatListener {
		void onMessagesLoaded(ChatRoom room, ArrayList messages);

		void onNewMessages(ArrayList newMessages);
	}
}

/*
 * Keeps one message list per chat room and syncs those lists with the server. refresh requests the
 * current versions; the reply stores each room's version and schedules the poller, and both its
 * ticks and every sent message trigger a chat-info request that carries those versions. Each
 * chat-info reply is parsed room by room: only messages numbered above the room's stored version
 * are appended, and the lists are trimmed to their limits. Listeners then get each changed room's
 * list, followed by all new messages sorted by time. Requests go through the shared request stack,
 * which sends them at once.
 */
package com.melrolio.framework.chat;

import com.melrolio.framework.network.LoginManager;
import com.melrolio.framework.network.ResultCallback;
import com.melrolio.framework.worker.TickListener;
import com.melrolio.framework.worker.TimedTask;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChatManager implements ChatNames, ResultCallback, TickListener {

	private static ChatManager instance = null;

	public static ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	/**
	 * Indexed like names and the ChatRoom ordinals: 0 world, 1 alliance, 2 private, 3 group.
	 */
	private ArrayList<ArrayList<ChatMessage>> scopeLists = new ArrayList<ArrayList<ChatMessage>>();
	/**
	 * Caps on the number of messages kept. All start at 32; world uses worldLimit, private uses
	 * privateLimit, and alliance and group use defaultLimit.
	 */
	private int defaultLimit;
	private int worldLimit;
	private int privateLimit;
	private final TimedTask poller;
	private int pollIntervalMillis;
	private final LoginManager connection;
	private final RequestStack requestStack;
	private ArrayList<ChatService.ChatListener> listeners;

	ChatManager() {
		super();
		for (int i = 0; i < names.length; i++) {
			this.scopeLists.add(new ArrayList<ChatMessage>());
		}
		this.defaultLimit = 32;
		this.worldLimit = this.defaultLimit;
		this.privateLimit = this.defaultLimit;
		this.pollIntervalMillis = 3000;
		this.poller = new TimedTask(this, this.pollIntervalMillis);
		this.connection = LoginManager.getInstance();
		this.requestStack = RequestStack.getInstance();
		this.listeners = new ArrayList<ChatService.ChatListener>();
	}

	private void sendRequest(int subcommand, JSONObject args, boolean changeNB) {
		this.connection.sendCommandFull(subcommand, args, this, true, 0,
				changeNB, 0, -1);
	}

	/**
	 * Copies the four room versions from ChatVersions into the shared array, then schedules the
	 * poller. If a field is missing or not an integer, JSONException is thrown and scheduling is
	 * skipped.
	 */
	private void applyVersions(JSONObject root) {
		if (root != null) {
			try {
				final JSONObject versions = root.getJSONObject("ChatVersions");
				ChatService.versions[0] = versions.getInt(names[0]);
				ChatService.versions[1] = versions.getInt(names[1]);
				ChatService.versions[2] = versions.getInt(names[2]);
				ChatService.versions[3] = versions.getInt(names[3]);
				this.poller.schedule();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds a message only when its number exceeds the room's stored version, and raises that
	 * version as it goes. With version 10 and numbers 9, 11, 12, it adds 11 and 12 and leaves the
	 * version at 12; if 12 came before 11, then 11 would be dropped. Returns true when anything
	 * was added. The list is then trimmed from the front, oldest first, down to the room limit.
	 */
	private boolean parseMessages(ArrayList scope, JSONArray messages,
			int index, ArrayList newMessages) throws JSONException {
		final ChatRoom room;
		int limit;
		boolean result = false;

		// An empty array leaves the list and the version untouched and skips trimming.
		if (messages.length() != 0) {
			room = ChatRoom.values()[index];

			for (int i = 0; i < messages.length(); i++) {
				final JSONObject root = messages.getJSONObject(i);
				final int version = ChatService.versions[index];
				final ChatMessage message = new ChatMessage(room, root);

				if (version < message.number) {
					result = true;
					ChatService.versions[index] = message.number;
					scope.add(message);
					newMessages.add(message);
				}
			}

			limit = this.defaultLimit;
			switch (index) {
			case 0:
				limit = this.worldLimit;
				break;
			case 2:
				limit = this.privateLimit;
				break;
			}
			while (scope.size() > limit) {
				scope.remove(0);
			}
		}

		return result;
	}

	private void requestChat(int subcommand, JSONObject args) {
		sendRequest(subcommand, args, true);
	}

	/**
	 * The room field is the ordinal plus one, so world is 1 and group is 4. Private messages name
	 * the peer; group messages name the group, under GroupName instead of To when the group's
	 * stored version is -15.
	 */
	private void createMessage(String text, ChatRoom room) {
		try {
			JSONObject element = new JSONObject();
			element.put("HarborID", 0);
			element.put("Message", text);
			element.put("ChatRoom", room.ordinal() + 1);
			if (room == ChatRoom.PRIVATE) {
				element.put("To", ChatService.privatePeer);
			} else if (room == ChatRoom.GROUP) {
				String key = "To";
				if (ChatService.versions[3] == -15) {
					key = "GroupName";
				}
				element.put(key, ChatService.groupName);
			}
			// Pushing sends the request at once, and its reply, subcommand 805, starts a chat-info
			// sync.
			SendMessageRequest request = new SendMessageRequest(this, element);
			this.requestStack.push(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads one array per room name from ChatInfo. A missing array throws and stops the remaining
	 * rooms, but rooms already handled keep their changes and their notifications.
	 */
	private void applyChatInfo(JSONObject root) {
		try {
			if (root != null) {
				final JSONObject chatInfo = root.getJSONObject("ChatInfo");
				final ArrayList newMessages = new ArrayList();

				for (int i = 0; i < names.length; i++) {
					final JSONArray messages = chatInfo.getJSONArray(names[i]);
					final ArrayList<ChatMessage> scope = this.scopeLists.get(i);
					boolean changed = parseMessages(scope, messages, i,
							newMessages);
					if (changed) {
						for (ChatService.ChatListener listener : this.listeners) {
							listener.onMessagesLoaded(ChatRoom.values()[i],
									scope);
						}
					}
				}

				if (newMessages.size() > 0) {
					// Sorted by send time across all rooms, since the messages were gathered room
					// by room.
					Collections.sort(newMessages);
					for (ChatService.ChatListener listener : this.listeners) {
						listener.onNewMessages(newMessages);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the current versions, sending HarborID 0 and the group name when one is set;
	 * applyVersions handles the reply.
	 */
	private void fetchVersions() {
		try {
			final JSONObject root = new JSONObject();
			if (ChatService.groupName != null) {
				root.put("GroupName", ChatService.groupName);
			}
			root.put("HarborID", 0);

			FetchVersionsRequest request = new FetchVersionsRequest(this, root);
			this.requestStack.push(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the four stored versions along with the group name; applyChatInfo handles the reply.
	 */
	private void syncVersions() {
		try {
			final JSONObject root = new JSONObject();
			if (ChatService.groupName != null) {
				root.put("GroupName", ChatService.groupName);
			}
			root.put("HarborID", 0);

			final JSONObject versions = new JSONObject();
			versions.put(names[0], ChatService.versions[0]);
			versions.put(names[1], ChatService.versions[1]);
			versions.put(names[2], ChatService.versions[2]);
			versions.put(names[3], ChatService.versions[3]);
			root.put("ChatVersions", versions);

			FetchChatInfoRequest request = new FetchChatInfoRequest(this, root);
			this.requestStack.push(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live list, which later replies append to and trim.
	 */
	public ArrayList getScopeList(ChatRoom room) {
		return this.scopeLists.get(room.ordinal());
	}

	public void request(int subcommand, JSONObject args) {
		requestChat(subcommand, args);
	}

	public void addListener(ChatService.ChatListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public void onResult(int subcommand, JSONObject root, JSONObject args) {
		// 801: chat versions, 802: chat info, 805: message sent
		switch (subcommand) {
		case 801:
			applyVersions(root);
			break;
		case 802:
			applyChatInfo(root);
			break;
		case 805:
			syncVersions();
			break;
		}
	}

	public void removeListener(ChatService.ChatListener listener) {
		this.listeners.remove(listener);
	}

	@Override
	public void onTick(TimedTask timer, int id) {
		syncVersions();
	}

	public void sendMessage(String text, ChatRoom room) {
		createMessage(text, room);
	}

	/**
	 * Clears only the lists. The versions are kept, so messages at or below them are not added
	 * again.
	 */
	public void reset() {
		clearMessages();
	}

	public void refresh() {
		fetchVersions();
	}

	/**
	 * Stops polling, then cancels and drops each pending request, newest first, until pop returns
	 * false on an empty stack.
	 */
	public void shutdown() {
		this.poller.cancel();
		while (this.requestStack.pop())
			;
	}

	public void clearMessages() {
		for (ArrayList<ChatMessage> messages : this.scopeLists) {
			messages.clear();
		}
	}
}

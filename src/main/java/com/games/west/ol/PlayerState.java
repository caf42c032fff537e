/*
 * Lazily created shared player record holding chat role, current channel, levels and user name,
 * plus unsent chat drafts kept per channel.
 */
package com.games.west.ol;

import com.melrolio.framework.chat.ChatRoom;
import com.melrolio.framework.chat.Role;

import java.util.HashMap;

/**
 * Singleton Client side player states.
 */
public class PlayerState {
    private static PlayerState instance;

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerState();
        }
        return instance;
    }

    public Role chatMode;
    public ChatRoom channel;
    public int level;
    public int minLevel;
    public String userName;

    /**
     * A new state starts in the NORMAL role on the WORLD channel.
     */
    public PlayerState() {
        chatMode = Role.NORMAL;
        channel = ChatRoom.WORLD;
    }

    private HashMap<ChatRoom, String> drafts = new HashMap<ChatRoom, String>();

    /**
     * The draft is looked up by the current channel, so switching channel switches drafts; a
     * channel with no draft reads as an empty string.
     */
    public String getDraft() {
        String draft = drafts.get(channel);
        return (draft == null ? "" : draft);
    }

    public void setDraft(String draft) {
        drafts.put(channel, draft);
    }
}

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

    public PlayerState() {
        chatMode = Role.NORMAL;
        channel = ChatRoom.WORLD;
    }

    private HashMap channelNames = new HashMap();

    public String getChannelName() {
        String name = (String) channelNames.get(channel);
        return (name == null ? "" : name);
    }

    public void setChannelName(String name) {
        channelNames.put(channel, name);
    }
}

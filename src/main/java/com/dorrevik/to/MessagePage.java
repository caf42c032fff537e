/*
 * Holds one page of messages. UserStore sets messages to a view of its filtered list.
 */
package com.dorrevik.to;

import java.util.List;

public class MessagePage extends ResTO {
    public List<MessageInfo> messages;
}

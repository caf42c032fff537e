/*
 * Runnable that refreshes the chat panel's messages, passing false to refreshMessages.
 */
package com.games.west.ol.chat;

class ChatRefreshTask implements Runnable
{
    final ChatPanel panel;

    ChatRefreshTask(ChatPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void run()
    {
        panel.refreshMessages(false);
    }
}

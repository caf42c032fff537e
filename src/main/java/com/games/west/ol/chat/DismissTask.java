/*
 * Runnable wrapper that dismisses the chat panel when it runs.
 */
package com.games.west.ol.chat;

class DismissTask implements Runnable
{
    final ChatPanel panel;

    DismissTask(ChatPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void run()
    {
        panel.dismiss();
    }
}

/*
 * Scrolls the chat message list to the bottom, with or without animation as chosen at
 * construction.
 */
package com.games.west.ol.chat;

import android.view.View;
import android.widget.ScrollView;

class ScrollToBottomTask implements Runnable
{
    final ChatPanel panel;
    final boolean smoothScroll;

    ScrollToBottomTask(ChatPanel panel, boolean smoothScroll)
    {
        this.panel = panel;
        this.smoothScroll = smoothScroll;
    }

    @Override
    public void run()
    {
        // The message list's direct parent must be a ScrollView, or this cast throws.
        final ScrollView parent = (ScrollView) panel.messageList.getParent();
        parent.setSmoothScrollingEnabled(smoothScroll);
        parent.fullScroll(View.FOCUS_DOWN);
        // Smooth scrolling is switched back on afterwards so an instant jump does not affect later
        // scrolls.
        parent.setSmoothScrollingEnabled(true);
    }
}

/*
 * Handles an editor action from the chat input by sending the panel's message and hiding the
 * keyboard; every action id and key event is handled the same way.
 */
package com.games.west.ol.chat;

import android.view.KeyEvent;
import android.widget.TextView;

import com.melrolio.util.IoUtil;

class ChatInputListener implements TextView.OnEditorActionListener
{
    final ChatPanel panel;

    ChatInputListener(ChatPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public boolean onEditorAction(TextView target, int actionId, KeyEvent event)
    {
        panel.sendMessage();
        IoUtil.hideKeyboard(target);
        return true;
    }
}

/*
 * Saves the chat panel's draft after every change to the input, each keystroke included; the panel
 * reads the text itself, since saveDraft takes no argument.
 */
package com.games.west.ol.chat;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps what is typed as the channel's draft. */
final class ChatInputWatcher implements TextWatcher
{
    final ChatPanel panel;

    ChatInputWatcher(ChatPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        panel.saveDraft();
    }
}

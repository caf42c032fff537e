/*
 * Zooming dialog that shows a chat peer's name, level and layer rank and offers to add them as a
 * friend. initViews binds both buttons to this dialog's onClick. onClick dismisses first and then,
 * for the add button, queues a native friend command.
 */
package com.games.west.ol.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.games.west.ol.CardActivity;
import com.games.west.ol.CrossDelegate;
import com.games.west.ol.dialog.ZoomDialog;
import com.games.westol.R;
import com.melrolio.framework.chat.ChatMessage;

public class PlayerInfoDialog extends ZoomDialog
{
    private final ChatMessage message;

    public PlayerInfoDialog(Context context, ChatMessage message)
    {
        super(context, R.layout.chat_player_info_dialog);
        this.message = message;
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        bindClickListener(R.id.btnAdd, this);
        bindClickListener(R.id.btnClose, this);

        setViewText(R.id.playerName, message.peer);
        // A missing Lv field shows as "Lv0" because optInt defaults to 0.
        setViewFormattedText(R.id.playerLv, "Lv%d", message.info.optInt("Lv"));
        CrossDelegate.bindLayerRank((TextView) findViewById(R.id.playerInfo), message);
    }

    @Override
    public void onClick(View target)
    {
        // Dismissing before the switch means the close button needs no case of its own.
        dismiss();
        switch (target.getId())
        {
        case R.id.btnAdd:
            // Command 2000 gets JSON such as {"fid":"42"} built from the peer's ID. The success
            // message is shown right after the command is queued.
            CardActivity.gameFramework.queueNativeCommand(2000, String.format("{\"fid\":\"%d\"}", message.info.optInt("ID")));
            showMessageRes(R.string.ChatAddFriendSuccess);
            break;
        }
    }
}

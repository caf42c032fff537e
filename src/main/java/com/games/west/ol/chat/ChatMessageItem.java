/*
 * Builds one chat list row by inflating a layout into this LinearLayout and filling its name,
 * badge, rank, time and text views from a ChatMessage. The message is also stored as the view's
 * tag.
 */
package com.games.west.ol.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.games.west.ol.CrossDelegate;
import com.games.westol.R;
import com.melrolio.framework.chat.ChatMessage;
import com.melrolio.framework.chat.ChatRoom;
import com.melrolio.gameframework.GameFramework;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChatMessageItem extends LinearLayout
{
    /**
     * Shared by every row; formats the time label as 24-hour hours, minutes and seconds in the
     * default locale.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    private final ChatMessage message;

    public ChatMessageItem(Context context, ChatMessage message)
    {
        super(context);
        this.message = message;
        // Tagging the row with its message lets code that holds only the view get the message
        // back.
        setTag(message);
        bindViews(context);
    }

    private void bindViews(Context context)
    {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's views as children, which the
        // findViewById calls below rely on.
        inflater.inflate(R.layout.chat_list_item, this);

        final TextView nameView = (TextView) findViewById(R.id.playerName);
        if (message.mine)
        {
            nameView.setTextColor(GameFramework.getColor(R.color.GAME_COLOR_GREE));
        }
        // Private messages the user sent show the recipient as "To <peer>"; every other message
        // shows the peer name alone.
        if (message.scope == ChatRoom.PRIVATE && message.mine)
        {
            nameView.setText(String.format("To %s", message.peer));
        }
        else
        {
            nameView.setText(message.peer);
        }

        final TextView vipView = (TextView) findViewById(R.id.vipLabel);
        // VIP is checked first, and a staff role only if not VIP. For example, VipLv 3 gives
        // "VIP3", and a missing VipLv gives "VIP0" because optInt defaults to 0.
        if (message.role.isVip())
        {
            vipView.setText("VIP" + message.info.optInt("VipLv"));
        }
        else if (message.role.isStaff())
        {
            vipView.setText(message.role.toString());
            // Staff roles other than these three keep the layout's default text colour.
            switch (message.role)
            {
            case ADMIN:
                vipView.setTextColor(GameFramework.getColor(R.color.GAME_COLOR_ADMIN));
                break;
            case EXPERT:
                vipView.setTextColor(GameFramework.getColor(R.color.GAME_COLOR_EXPERT));
                break;
            case SUPPORT:
                vipView.setTextColor(GameFramework.getColor(R.color.GAME_COLOR_SUPPORT));
                break;
            }
        }
        else
        {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            vipView.setVisibility(View.INVISIBLE);
        }

        final TextView levelView = (TextView) findViewById(R.id.playerInfo);
        CrossDelegate.bindLayerRank(levelView, message);
        // The colour comes from LdLayer, which defaults to 0 when the field is absent.
        levelView.setTextColor(CrossDelegate.getLevelColor(message.info.optInt("LdLayer")));

        ((TextView) findViewById(R.id.timeLabel)).setText(timeFormat.format(new Date(message.timeMillis)));

        ((TextView) findViewById(R.id.chatMsgLabel)).setText(message.text);
    }
}

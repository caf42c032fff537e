/*
 * Shows one message-center row. It inflates its layout into itself and keeps its icon and three
 * text views, so callers set text through the setters and style parts through the getters without
 * looking them up again.
 */
package com.dorrevik.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.util.R;

/** A row of the message center. */
final class MessageItemView extends FrameLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView date;
    private final TextView content;

    MessageItemView(Context context) {
        super(context);
        // With attachToRoot true, this FrameLayout becomes the inflated layout's parent. That
        // layout must hold all four ids, or the matching fields are null.
        LayoutInflater.from(context).inflate(R.layout.dcn_message_center_item, this, true);
        icon = (ImageView) findViewById(R.id.dcn_msg_left_flag);
        title = (TextView) findViewById(R.id.dcn_msg_title);
        date = (TextView) findViewById(R.id.dcn_msg_time);
        content = (TextView) findViewById(R.id.dcn_msg_content);
    }

    ImageView getIconView() {
        return icon;
    }

    TextView getTitleView() {
        return title;
    }

    TextView getContentView() {
        return content;
    }

    void setTitle(String text) {
        title.setText(text);
    }

    void setDate(String text) {
        date.setText(text);
    }

    void setContent(String text) {
        content.setText(text);
    }

    /**
     * This sets the row's own background, so it colors the whole row behind the inflated content.
     */
    void setItemBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}

package com.unionpay.mpay.upview.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of a list: background, title, a highlight icon and an action arrow, each drawable optional. */
public class ItemRowView extends LinearLayout
{
    private final TextView title;
    private final ImageView action;

    /**
     * Each drawable may be null. The highlight icon is only added when it is given, so the title's
     * child index depends on it.
     */
    public ItemRowView(Context context, Drawable background, Drawable highlight, Drawable arrow)
    {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        if (background != null)
        {
            setBackgroundDrawable(background);
        }
        if (highlight != null)
        {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(highlight);
            addView(icon);
        }
        title = new TextView(context);
        // A width of 0 with weight 1 lets the title take the remaining width and pushes the action
        // view to the end of the row.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        action = new ImageView(context);
        // The action view is added even when arrow is null, and then shows no image.
        action.setImageDrawable(arrow);
        addView(action);
    }

    public void setTitle(String text)
    {
        title.setText(text);
    }

    public void setActionListener(View.OnClickListener listener)
    {
        action.setOnClickListener(listener);
    }

    /** the action view carries the row's position */
    public void setPosition(int position)
    {
        // A click listener on the action view can read this tag as the position.
        action.setTag(Integer.valueOf(position));
    }
}

/*
 * Lays out one row per list entry as a plain vertical stack. ItemAdapter builds each row, and this
 * view adds a click listener and a state-list background to it. Fields without private access are
 * read by ItemAdapter and the click listeners through the owner. populate must run first, because
 * only it creates the adapter. rebuildItems can then be rerun after the items list changes.
 */
package com.unionpay.mpay.upview.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.mpay.global.Dimens;
import com.unionpay.mpay.utils.DrawableUtils;

import java.util.List;

public final class ItemListView extends LinearLayout
{
    private static final int defaultHeight = Dimens.ITEM_HEIGHT;
    Context context = null;
    List items = null;
    private ItemAdapter adapter = null;
    /**
     * -1 means no override, so rows use Dimens.ITEM_HEIGHT.
     */
    private int itemHeight = -1;
    ItemActionListener listener = null;
    Drawable iconDrawable = null;
    Drawable highlightDrawable = null;
    Drawable arrowDrawable = null;

    public ItemListView(Context context, List items, ItemActionListener listener)
    {
        super(context);
        this.context = context;
        this.items = items;
        this.listener = listener;
        setOrientation(VERTICAL);
    }

    public final void rebuildItems()
    {
        // Clearing first keeps repeated rebuilds from stacking duplicate rows. One LayoutParams
        // object is then shared by every row.
        removeAllViews();
        int h = defaultHeight;
        if(itemHeight != -1)
            h = itemHeight;
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
        int count = adapter.getCount();
        // With three items, row 0 gets mask 3, row 1 mask 0 and row 2 mask 12; with no items the
        // view stays empty.
        for(int position = 0; position < count; position++)
        {
            View view = adapter.getView(position, null, null);
            view.setOnClickListener(new ItemClickListener(this));
            addView(view, layoutparams);
            Drawable normalDrawable;
            Drawable pressedDrawable;
            // A single row is rounded all round; otherwise the first row rounds its top corners and the last its bottom ones
            if(count == 1)
            {
                normalDrawable = DrawableUtils.createRoundedBackground(true);
                pressedDrawable = DrawableUtils.createRoundedBackground(false);
            } else
            if(position == 0)
            {
                normalDrawable = DrawableUtils.createCornerBackground(0xfff3f9fd, 3);
                pressedDrawable = DrawableUtils.createCornerBackground(0xff3f9fdf, 3);
            } else
            if(position == count - 1)
            {
                normalDrawable = DrawableUtils.createCornerBackground(0xfff3f9fd, 12);
                pressedDrawable = DrawableUtils.createCornerBackground(0xff3f9fdf, 12);
            } else
            {
                normalDrawable = DrawableUtils.createCornerBackground(0xfff3f9fd, 0);
                pressedDrawable = DrawableUtils.createCornerBackground(0xff3f9fdf, 0);
            }
            view.setBackgroundDrawable(DrawableUtils.createStateList(normalDrawable, pressedDrawable));
        }

    }

    public final void setHighlightDrawable(Drawable drawable)
    {
        // Rows built after this get only the given drawable; their icon and arrow slots are empty.
        iconDrawable = null;
        highlightDrawable = drawable;
        arrowDrawable = null;
    }

    public final void populate()
    {
        if(adapter == null)
            adapter = new ItemAdapter(this);
        rebuildItems();
    }
}

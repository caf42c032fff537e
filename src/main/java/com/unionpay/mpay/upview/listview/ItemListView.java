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
    private int itemHeight = -1;
    ItemActionListener listener = null;
    Drawable iconDrawable = null;
    Drawable highlightDrawable = null;
    Drawable arrowDrawable = null;

    public ItemListView(Context context2, List aList, ItemActionListener item_actionlistener)
    {
        super(context2);
        context = null;
        items = null;
        adapter = null;
        itemHeight = -1;
        listener = null;
        iconDrawable = null;
        highlightDrawable = null;
        arrowDrawable = null;
        context = context2;
        items = aList;
        listener = item_actionlistener;
        setOrientation(1);
    }

    public final void rebuildItems()
    {
        removeAllViews();
        int h = defaultHeight;
        if(itemHeight != -1)
            h = itemHeight;
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, h);
        int i = adapter.getCount();
        for(int j = 0; j < i; j++)
        {
            View view = adapter.getView(j, null, null);
            view.setOnClickListener(new ItemClickListener(this));
            addView(view, layoutparams);
            Drawable normalDrawable;
            Drawable pressedDrawable;
            // A single row is rounded all round; otherwise the first row rounds its top corners and the last its bottom ones
            if(i == 1)
            {
                normalDrawable = DrawableUtils.createRoundedBackground(true);
                pressedDrawable = DrawableUtils.createRoundedBackground(false);
            } else
            if(j == 0)
            {
                normalDrawable = DrawableUtils.createCornerBackground(0xfff3f9fd, 3);
                pressedDrawable = DrawableUtils.createCornerBackground(0xff3f9fdf, 3);
            } else
            if(j == i - 1)
            {
                normalDrawable = DrawableUtils.createCornerBackground(0xfff3f9fd, 12);
                pressedDrawable = DrawableUtils.createCornerBackground(0xff3f9fdf, 12);
            } else
            {
                normalDrawable = DrawableUtils.createCornerBackground(0xfff3f9fd, 0);
                pressedDrawable = DrawableUtils.createCornerBackground(0xff3f9fdf, 0);
            }
            Drawable statelistdrawable = DrawableUtils.createStateList(normalDrawable, pressedDrawable);
            view.setBackgroundDrawable(statelistdrawable);
        }

    }

    public final void setHighlightDrawable(Drawable drawable)
    {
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

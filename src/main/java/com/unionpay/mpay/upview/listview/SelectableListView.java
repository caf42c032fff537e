package com.unionpay.mpay.upview.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unionpay.mpay.global.Dimens;
import com.unionpay.mpay.resource.ResourceManager;
import com.unionpay.mpay.utils.DrawableUtils;
import com.unionpay.mpay.views.ListHelper;
import com.unionpay.uppay.PayData;

public final class SelectableListView extends LinearLayout
    implements ItemActionListener
{
    private ItemRowView titleRow = null;
    private ItemListView itemList = null;
    private PayData data = null;
    private PositionCallback listener = null;

    public SelectableListView(Context context, PayData payData, PositionCallback positioncallback)
    {
        super(context);
        titleRow = null;
        itemList = null;
        data = null;
        listener = null;
        data = payData;
        listener = positioncallback;
        ResourceManager resources = ResourceManager.getInstance(context);
        Drawable drawable = DrawableUtils.createStateList(DrawableUtils.createRoundedBackground(true), DrawableUtils.createRoundedBackground(false));
        int i = Dimens.ICON_SIZE;
        resources.getScaledDrawable(1016, i, i);
        Drawable drawable1 = resources.getDrawable(1011);
        setOrientation(1);
        data.selectedIndex = 0;
        titleRow = new ItemRowView(context, drawable, resources.getDrawable(1031), drawable1);
        titleRow.setTitle(ListHelper.getItemText(data.selectableItems, 0));
        titleRow.setOnClickListener(new SelectableTitleClickListener(this));
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(-1, Dimens.TITLE_HEIGHT);
        addView(titleRow, layoutparams);
        itemList = new ItemListView(context, data.selectableItems, this);
        Drawable drawable2 = resources.getScaledDrawable(1016, i, i);
        itemList.setHighlightDrawable(drawable2);
        itemList.populate();
        itemList.setVisibility(8);
        addView(itemList);
    }

    final void toggle()
    {
        if(itemList == null)
            return;
        boolean flag;
        int i;
        if(itemList.getVisibility() == 8)
            flag = true;
        else
            flag = false;
        if(flag)
            i = 0;
        else
            i = 8;
        itemList.setVisibility(i);
        if(i == 8)
        {
            titleRow.setTitle(ListHelper.getItemText(data.selectableItems, data.selectedIndex));
        } else
        {
            titleRow.setTitle("");
        }
    }

    @Override
    public final void onItemClick(int i)
    {
        data.selectedIndex = i;
        toggle();
        titleRow.setTitle(ListHelper.getItemText(data.selectableItems, i));
        if(listener != null)
        {
            PositionCallback positioncallback = listener;
        }
    }

    @Override
    public final void onItemActionClick(int i)
    {
        if(listener != null)
            listener.onItemAction(i);
    }

    public final void removeItem(int i)
    {
        PayData payData = data;
        if(payData.selectableItems != null && i < payData.selectableItems.size())
            payData.selectableItems.remove(i);
        if(ListHelper.isNotEmpty(data.selectableItems))
        {
            if(i == data.selectedIndex)
                data.selectedIndex = 0;
            else
            if(i < data.selectedIndex)
                data.selectedIndex--;
            itemList.rebuildItems();
        } else
        {
            data.selectedIndex = -1;
            itemList.rebuildItems();
        }
    }
}

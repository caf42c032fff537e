package com.unionpay.mpay.upview.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unionpay.mpay.global.Dimens;
import com.unionpay.mpay.resource.ResourceManager;
import com.unionpay.mpay.utils.DrawableUtils;
import com.unionpay.mpay.views.ListHelper;
import com.unionpay.uppay.PayData;

public final class CollapsibleListView extends LinearLayout
    implements ItemActionListener
{
    private ItemRowView titleRow = null;
    private ItemListView itemList = null;
    private PayData data = null;
    private ListStateCallback listener = null;

    public CollapsibleListView(Context context, PayData payData, ListStateCallback liststatecallback)
    {
        super(context);
        titleRow = null;
        itemList = null;
        data = null;
        listener = null;
        data = payData;
        listener = liststatecallback;
        ResourceManager resources = ResourceManager.getInstance(context);
        Drawable drawable = DrawableUtils.createStateList(DrawableUtils.createRoundedBackground(true), DrawableUtils.createRoundedBackground(false));
        int i = Dimens.ICON_SIZE;
        resources.getScaledDrawable(1016, i, i);
        Drawable drawable1 = resources.getDrawable(1011);
        setOrientation(1);
        titleRow = new ItemRowView(context, drawable, resources.getDrawable(1031), drawable1);
        titleRow.setId(titleRow.hashCode());
        titleRow.setTitle(ListHelper.getItemText(data.collapsibleItems, 0));
        titleRow.setOnClickListener(new CollapsibleTitleClickListener(this));
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(-1, Dimens.ITEM_HEIGHT);
        addView(titleRow, layoutparams);
        itemList = new ItemListView(context, data.collapsibleItems, this);
        itemList.setHighlightDrawable(null);
        itemList.populate();
        itemList.setVisibility(8);
        addView(itemList);
    }

    public final void toggle()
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
        Log.e("uppay", (new StringBuilder("visible = ")).append(i).toString());
        itemList.setVisibility(i);
        if(listener != null)
            listener.onListVisibilityChanged(itemList);
        if(i != 8)
            titleRow.setTitle("");
    }

    @Override
    public final void onItemClick(int i)
    {
        if(listener != null)
            listener.onItemSelected(i);
    }

    @Override
    public final void onItemActionClick(int i)
    {
    }

    public final void showItemTitle(int i)
    {
        String s1 = ListHelper.getItemText(data.collapsibleItems, i);
        titleRow.setTitle(s1);
    }

    @Override
    public final int getId()
    {
        return titleRow.getId();
    }
}

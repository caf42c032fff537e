/*
 * Builds a single-choice picker: a title row showing the chosen entry of selectableItems and a
 * hidden ItemListView of all entries. The choice lives in PayData.selectedIndex, which the
 * constructor resets and onItemClick and removeItem update. Each collapse takes the title text
 * from that index. A row's action click is passed to the PositionCallback with its position.
 */
package com.unionpay.mpay.upview.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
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

    public SelectableListView(Context context, PayData payData, PositionCallback callback)
    {
        super(context);
        data = payData;
        listener = callback;
        ResourceManager resources = ResourceManager.getInstance(context);
        Drawable background = DrawableUtils.createStateList(DrawableUtils.createRoundedBackground(true), DrawableUtils.createRoundedBackground(false));
        int iconSize = Dimens.ICON_SIZE;
        resources.getScaledDrawable(1016, iconSize, iconSize);
        Drawable arrow = resources.getDrawable(1011);
        setOrientation(VERTICAL);
        // Overwrites any earlier selection, so each new picker starts on the first entry.
        data.selectedIndex = 0;
        titleRow = new ItemRowView(context, background, resources.getDrawable(1031), arrow);
        titleRow.setTitle(ListHelper.getItemText(data.selectableItems, 0));
        titleRow.setOnClickListener(new SelectableTitleClickListener(this));
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, Dimens.TITLE_HEIGHT);
        addView(titleRow, layoutparams);
        itemList = new ItemListView(context, data.selectableItems, this);
        Drawable highlight = resources.getScaledDrawable(1016, iconSize, iconSize);
        // Item rows here get the scaled resource 1016, while their icon and arrow stay empty.
        itemList.setHighlightDrawable(highlight);
        itemList.populate();
        itemList.setVisibility(View.GONE);
        addView(itemList);
    }

    final void toggle()
    {
        if(itemList == null)
            return;
        boolean show;
        int visibility;
        if(itemList.getVisibility() == View.GONE)
            show = true;
        else
            show = false;
        if(show)
            visibility = View.VISIBLE;
        else
            visibility = View.GONE;
        itemList.setVisibility(visibility);
        // Collapsing restores the title from selectedIndex, and expanding blanks it.
        if(visibility == View.GONE)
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
        // Only rows of the visible list receive clicks, so this toggle collapses it.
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

    /**
     * Keeps selectedIndex on the same entry where it can. With four entries and index 2: removing
     * 1 gives 1, removing 3 keeps 2, removing 2 falls back to 0. An emptied list sets -1.
     */
    public final void removeItem(int i)
    {
        // An index at or past the end removes nothing.
        if(data.selectableItems != null && i < data.selectableItems.size())
            data.selectableItems.remove(i);
        if(ListHelper.isNotEmpty(data.selectableItems))
        {
            if(i == data.selectedIndex)
                data.selectedIndex = 0;
            else
            if(i < data.selectedIndex)
                data.selectedIndex--;
            // Rebuilding re-tags rows with their new positions; the title row is not refreshed
            // here.
            itemList.rebuildItems();
        } else
        {
            data.selectedIndex = -1;
            itemList.rebuildItems();
        }
    }
}

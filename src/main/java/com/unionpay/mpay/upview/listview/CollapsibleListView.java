/*
 * Builds a dropdown-style block: a title row showing an item's text, with an ItemListView of the
 * collapsible items hidden beneath it. toggle shows or hides that list and reports each change to
 * the ListStateCallback. A tap on an item is only forwarded as onItemSelected. Neither the tap nor
 * collapsing changes the title; the title changes only when a caller invokes showItemTitle.
 */
package com.unionpay.mpay.upview.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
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

    public CollapsibleListView(Context context, PayData payData, ListStateCallback callback)
    {
        super(context);
        data = payData;
        listener = callback;
        ResourceManager resources = ResourceManager.getInstance(context);
        // Normal and pressed rounded backgrounds combined into one state list for the title row.
        Drawable background = DrawableUtils.createStateList(DrawableUtils.createRoundedBackground(true), DrawableUtils.createRoundedBackground(false));
        int iconSize = Dimens.ICON_SIZE;
        resources.getScaledDrawable(1016, iconSize, iconSize);
        Drawable arrow = resources.getDrawable(1011);
        setOrientation(VERTICAL);
        titleRow = new ItemRowView(context, background, resources.getDrawable(1031), arrow);
        // The hash-code id is what getId reports for this whole container.
        titleRow.setId(titleRow.hashCode());
        titleRow.setTitle(ListHelper.getItemText(data.collapsibleItems, 0));
        titleRow.setOnClickListener(new CollapsibleTitleClickListener(this));
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, Dimens.ITEM_HEIGHT);
        addView(titleRow, layoutparams);
        itemList = new ItemListView(context, data.collapsibleItems, this);
        // Passing null leaves every item-row drawable empty, since setHighlightDrawable also
        // clears the icon and arrow.
        itemList.setHighlightDrawable(null);
        itemList.populate();
        // Starts collapsed, so only the title row shows until toggle runs.
        itemList.setVisibility(View.GONE);
        addView(itemList);
    }

    public final void toggle()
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
        Log.e("uppay", "visible = " + visibility);
        itemList.setVisibility(visibility);
        if(listener != null)
            listener.onListVisibilityChanged(itemList);
        // Expanding blanks the title; collapsing keeps whatever text the title already had.
        if(visibility != View.GONE)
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
        titleRow.setTitle(ListHelper.getItemText(data.collapsibleItems, i));
    }

    /**
     * Returns the title row's id, so the container and its title answer to the same id.
     */
    @Override
    public final int getId()
    {
        return titleRow.getId();
    }
}

/*
 * Supplies ItemRowView rows for an ItemListView from the owner's items list, labelling each with
 * ListHelper text and tagging it with its position. Both click listeners later read that tag to
 * report which row was hit. ItemListView.rebuildItems drives it by calling getCount and then
 * getView for each position.
 */
package com.unionpay.mpay.upview.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.mpay.views.ListHelper;

final class ItemAdapter extends BaseAdapter
{

    final ItemListView owner;

    ItemAdapter(ItemListView owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final int getCount()
    {
        // When ListHelper.isNotEmpty rejects the list, no rows are built.
        if(ListHelper.isNotEmpty(owner.items))
            return owner.items.size();
        else
            return 0;
    }

    @Override
    public final Object getItem(int i)
    {
        return null;
    }

    @Override
    public final long getItemId(int i)
    {
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if(viewgroup != null)
            viewgroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        ItemRowView row;
        // rebuildItems always passes null here, so each call builds a fresh row with the owner's
        // current drawables. A recycled view must be an ItemRowView.
        if(view == null)
        {
            row = new ItemRowView(owner.context, owner.iconDrawable, owner.highlightDrawable, owner.arrowDrawable);
            row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            view = row;
        } else
        {
            row = (ItemRowView)view;
        }
        // The Integer position tag is what ItemClickListener and AdapterClickListener unbox on
        // click.
        view.setTag(Integer.valueOf(i));
        row.setTitle(ListHelper.getItemText(owner.items, i));
        row.setActionListener(new AdapterClickListener(this));
        row.setPosition(i);
        return view;
    }
}

package com.unionpay.mpay.upview.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.mpay.views.ListHelper;

final class ItemAdapter extends BaseAdapter
{

    final ItemListView owner;

    ItemAdapter(ItemListView itemlistview)
    {
        super();
        owner = itemlistview;
    }

    @Override
    public final int getCount()
    {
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
            viewgroup.setDescendantFocusability(0x60000);
        ItemRowView itemrowview;
        if(view == null)
        {
            itemrowview = new ItemRowView(owner.context, owner.iconDrawable, owner.highlightDrawable, owner.arrowDrawable);
            itemrowview.setDescendantFocusability(0x60000);
            view = itemrowview;
        } else
        {
            itemrowview = (ItemRowView)view;
        }
        view.setTag(Integer.valueOf(i));
        itemrowview.setTitle(ListHelper.getItemText(owner.items, i));
        itemrowview.setActionListener(new AdapterClickListener(this));
        itemrowview.setPosition(i);
        return view;
    }
}

package com.unionpay.mpay.upview.listview;

import android.view.View;

final class ItemClickListener
    implements android.view.View.OnClickListener
{

    final ItemListView owner;

    ItemClickListener(ItemListView itemlistview)
    {
        super();
        owner = itemlistview;
    }

    @Override
    public final void onClick(View view)
    {
        if(owner.listener != null)
        {
            Integer integer = (Integer)view.getTag();
            owner.listener.onItemClick(integer.intValue());
        }
    }
}

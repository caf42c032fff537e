/*
 * Forwards a click on a whole row to the owning ItemListView's listener as onItemClick, with that
 * row's position.
 */
package com.unionpay.mpay.upview.listview;

import android.view.View;

final class ItemClickListener
    implements android.view.View.OnClickListener
{

    final ItemListView owner;

    ItemClickListener(ItemListView owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        if(owner.listener != null)
        {
            // ItemAdapter.getView tags each row with its Integer position before rebuildItems
            // attaches this listener.
            Integer position = (Integer)view.getTag();
            owner.listener.onItemClick(position.intValue());
        }
    }
}

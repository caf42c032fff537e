/*
 * Forwards a row's action click to the owning list's ItemActionListener, passing the position
 * stored as the clicked view's tag.
 */
package com.unionpay.mpay.upview.listview;

import android.view.View;

final class AdapterClickListener
    implements android.view.View.OnClickListener
{

    final ItemAdapter adapter;

    AdapterClickListener(ItemAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view)
    {
        if(adapter.owner.listener != null)
        {
            // The tag is the Integer position that ItemAdapter.getView set on the row.
            Integer position = (Integer)view.getTag();
            adapter.owner.listener.onItemActionClick(position.intValue());
        }
    }
}

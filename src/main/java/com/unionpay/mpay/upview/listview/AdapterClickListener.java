package com.unionpay.mpay.upview.listview;

import android.view.View;

final class AdapterClickListener
    implements android.view.View.OnClickListener
{

    final ItemAdapter adapter;

    AdapterClickListener(ItemAdapter itemadapter)
    {
        super();
        adapter = itemadapter;
    }

    @Override
    public final void onClick(View view)
    {
        if(adapter.owner.listener != null)
        {
            Integer integer = (Integer)view.getTag();
            adapter.owner.listener.onItemActionClick(integer.intValue());
        }
    }
}

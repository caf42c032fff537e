package com.unionpay.mpay_2.upview.listview;

public interface ListStateCallback
{
    void onListVisibilityChanged(ItemListView list);

    void onItemSelected(int position);
}

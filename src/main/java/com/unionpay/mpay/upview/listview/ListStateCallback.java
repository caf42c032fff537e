package com.unionpay.mpay.upview.listview;

/**
 * Receives a list's change of visibility and a chosen position.
 */
public interface ListStateCallback
{
    void onListVisibilityChanged(ItemListView list);

    void onItemSelected(int position);
}

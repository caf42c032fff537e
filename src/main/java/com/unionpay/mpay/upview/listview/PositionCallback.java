package com.unionpay.mpay.upview.listview;

/**
 * SelectableListView passes on the zero-based position of a row's action click.
 */
public interface PositionCallback
{
    void onItemAction(int position);
}

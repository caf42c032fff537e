package com.unionpay.mpay.upview.listview;

/**
 * Positions are zero-based indexes into the list's items, as set on each row's tag by ItemAdapter.
 */
public interface ItemActionListener
{
    /**
     * Receives the position of the clicked row.
     */
    void onItemClick(int position);

    void onItemActionClick(int position);
}

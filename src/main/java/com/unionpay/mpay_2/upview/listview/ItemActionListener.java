package com.unionpay.mpay_2.upview.listview;

public interface ItemActionListener
{
    void onItemClick(int position);

    void onItemActionClick(int position);
}

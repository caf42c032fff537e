package com.unionpay.mpay_2.upview.listview;

public interface PositionCallback
{
    void onItemAction(int position);
}

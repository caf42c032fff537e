package com.unionpay.uppay;

import java.util.List;

/** The items of the plug-in's lists and the one chosen. */
public class PayData {
    public List<String> collapsibleItems;
    public List<String> selectableItems;
    public int selectedIndex;
}

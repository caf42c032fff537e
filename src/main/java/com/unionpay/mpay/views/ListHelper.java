package com.unionpay.mpay.views;

import java.util.List;

public final class ListHelper {

    private ListHelper() {
    }

    public static boolean isNotEmpty(List list) {
        return list != null && !list.isEmpty();
    }

    /** the item's text, empty for a position outside the list */
    public static String getItemText(List list, int position) {
        return list != null && position >= 0 && position < list.size() ? String.valueOf(list.get(position)) : "";
    }
}

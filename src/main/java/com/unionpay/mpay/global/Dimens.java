package com.unionpay.mpay.global;

/** Sizes of the plug-in's rows, in pixels. */
public final class Dimens {
    public static int ICON_SIZE = 32;
    public static int ITEM_HEIGHT = 60;
    public static int TITLE_HEIGHT = 60;

    private Dimens() {
    }
}

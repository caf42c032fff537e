/*
 * Computes the screens' sizes once, when the class loads, from the system display metrics. Each dp
 * value goes through DimenUtil.toPixels, so at a density of 2.0 the 48 dp header becomes 96 px.
 * The lower-case names are aliases with the same values.
 */
package com.unionpay.uppay.model;

import android.content.res.Resources;

import com.unionpay.uppay.util.DimenUtil;

/** Sizes of the plug-in's screens, in pixels. */
public final class LayoutConfig {
    public static final int HEADER_HEIGHT = DimenUtil.toPixels(48);
    public static final int MARGIN = DimenUtil.toPixels(10);
    public static final int SECTION_MARGIN = DimenUtil.toPixels(20);
    /**
     * Read once at class load from the system metrics, so it keeps the width the display had at
     * that moment.
     */
    public static final int SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static final int BUTTON_HEIGHT = DimenUtil.toPixels(44);
    public static final int titleBarHeight = HEADER_HEIGHT;
    public static final int padding = MARGIN;
    public static final int spacing = SECTION_MARGIN;
    public static final int buttonHeight = BUTTON_HEIGHT;
    public static final int screenWidth = SCREEN_WIDTH;
    public static final int stepHeight = DimenUtil.toPixels(6);
    public static final int iconSize = DimenUtil.toPixels(32);
    public static final int helpIconWidth = DimenUtil.toPixels(80);
    public static final int cardInfoLeftMargin = MARGIN;
    public static final int buttonSize = DimenUtil.toPixels(36);
    public static final int checkboxSize = DimenUtil.toPixels(24);
    public static final int checkBoxLeftMargin = MARGIN;
    public static final int buttonRightMargin = MARGIN;

    private LayoutConfig() {
    }
}

/*
 * Turns design sizes into pixels: dp and sp are scaled by the system display's densities, while x
 * and y are scaled to the screen against a 480 by 800 layout.
 */
package com.unionpay.uppay.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Converts the screens' sizes to pixels: dp and sp by the display's density, x and y against a 480x800 design. */
public final class DimenUtil {
    /**
     * Must stay above the fields that follow, because static initialisers run in text order and
     * toPixels reads it.
     */
    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();
    public static final int borderWidth = toPixels(1);
    public static final int borderInset = borderWidth;
    public static final float textSize = toScaledPixels(14);

    private DimenUtil() {
    }

    /**
     * Returns the sp value unchanged; TextView.setTextSize applies the scaling itself.
     */
    public static float toTextSize(float sp) {
        return sp;
    }

    public static float scaleTextSize(float sp) {
        return toTextSize(sp);
    }

    /**
     * Rounds to the nearest pixel: 1 dp at a density of 1.5 gives 1.5, which rounds to 2.
     */
    public static int toPixels(float dp) {
        return Math.round(dp * METRICS.density);
    }

    public static int toScaledPixels(float sp) {
        return Math.round(sp * METRICS.scaledDensity);
    }

    /**
     * Uses integer arithmetic: x 100 on a 720 px wide screen gives 100 * 720 / 480 = 150, and any
     * remainder is dropped.
     */
    public static int scaleX(int x) {
        return x * METRICS.widthPixels / 480;
    }

    public static int scaleY(int y) {
        return y * METRICS.heightPixels / 800;
    }

    public static int scaleWidth(int x) {
        return scaleX(x);
    }

    public static int scaleHeight(int y) {
        return scaleY(y);
    }
}

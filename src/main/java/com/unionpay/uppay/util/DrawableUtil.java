/*
 * Builds state-list backgrounds and text colours from pairs of colours. Each pair holds the normal
 * colour and a darker colour for pressed or checked. Each call creates new drawables, so every
 * view gets its own.
 */
package com.unionpay.uppay.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** The plug-in's button and row backgrounds: one colour, and a darker one when pressed or checked. */
public final class DrawableUtil {
    public static final int PRIMARY_BUTTON = 0;
    public static final int SECONDARY_BUTTON = 1;
    public static final int actionButton = 2;
    public static final int hintIcon = 3;
    public static final int listItem = 4;
    public static final int buttonBackground = PRIMARY_BUTTON;
    /**
     * Indexed by kind (0 to 4): entry 0 of each pair is the resting colour and entry 1 the pressed
     * or checked one. Any other kind makes getDrawable throw an ArrayIndexOutOfBoundsException.
     */
    private static final int[][] COLORS = { { 0xFF2D76E7, 0xFF1D5BB8 }, { 0xFFFFFFFF, 0xFFDDDDDD },
            { 0xFF5F9DDE, 0xFF3972BF }, { 0xFFF5A623, 0xFFD48806 }, { 0xFFFFFFFF, 0xFFD6E6F8 } };

    private DrawableUtil() {
    }

    public static StateListDrawable getDrawable(Context context, int kind) {
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so pressed and checked are
        // added before the default.
        drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(COLORS[kind][1]));
        drawable.addState(new int[] { android.R.attr.state_checked }, new ColorDrawable(COLORS[kind][1]));
        // An empty state set matches every state, so it must come last or it would hide the other
        // two.
        drawable.addState(new int[0], new ColorDrawable(COLORS[kind][0]));
        return drawable;
    }

    public static Drawable createDrawable(Context context, int kind) {
        return getDrawable(context, kind);
    }

    /** colors[0] normally, colors[1] when pressed. */
    public static ColorStateList createColorStateList(int[] colors) {
        // Same order rule as above. The array needs at least two entries; otherwise building it
        // throws.
        return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} },
                new int[] { colors[1], colors[0] });
    }
}

package com.unionpay.mpay.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/** The plug-in's row backgrounds: light rounded cards, darker while pressed. */
public final class DrawableUtils {
    private static final float RADIUS = 8;

    private DrawableUtils() {
    }

    public static Drawable createStateList(Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        states.addState(new int[0], normal);
        return states;
    }

    /** normal true: the resting colour, false: the pressed one; rounded all round */
    public static Drawable createRoundedBackground(boolean normal) {
        return createCornerBackground(normal ? 0xfff3f9fd : 0xff3f9fdf, 15);
    }

    /** cornerMask: 1 top left, 2 top right, 4 bottom right, 8 bottom left */
    public static Drawable createCornerBackground(int argb, int cornerMask) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(argb);
        float[] radii = new float[8];
        for (int corner = 0; corner < 4; corner++) {
            if ((cornerMask & (1 << corner)) != 0) {
                radii[corner * 2] = RADIUS;
                radii[corner * 2 + 1] = RADIUS;
            }
        }
        shape.setCornerRadii(radii);
        return shape;
    }
}

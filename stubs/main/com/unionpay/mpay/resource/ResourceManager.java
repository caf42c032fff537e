// Stand-in for the UnionPay plug-in's image bundle (ids 1011-1039): the images are art the plug-in ships,
// which this build does not have, so each is a placeholder: one solid shape in a colour of its own, of the
// size of the view that shows it.
package com.unionpay.mpay.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.unionpay.uppay.util.DimenUtil;

public final class ResourceManager {
    private static ResourceManager instance;

    private ResourceManager() {
    }

    public static synchronized ResourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public Drawable getDrawable(int id) {
        switch (id) {
            case 1011: // a list row's arrow
                return shape(GradientDrawable.OVAL, 0xFF78909C, 16, 16);
            case 1016: // the mark of a list's rows
                return shape(GradientDrawable.OVAL, 0xFF43A047, 16, 16);
            case 1020: // a check box, not checked
                return shape(GradientDrawable.RECTANGLE, 0xFFB0BEC5, 24, 24);
            case 1021: // a check box, checked
                return shape(GradientDrawable.RECTANGLE, 0xFF2E7D32, 24, 24);
            case 1026: // a title bar, under its white text
                return shape(GradientDrawable.RECTANGLE, 0xFF1A3A6B, 48, 48);
            case 1027: // the help mark on a title bar
                return shape(GradientDrawable.RECTANGLE, 0xFF4FC3F7, 80, 32);
            case 1031: // a list title's highlight
                return shape(GradientDrawable.OVAL, 0xFFFF7043, 16, 16);
            case 1035: // the UnionPay logo of the loading screen
                return shape(GradientDrawable.RECTANGLE, 0xFFD7000F, 160, 70);
            case 1038: // a payment step that is done
                return shape(GradientDrawable.RECTANGLE, 0xFF43A047, 6, 6);
            default: // 1039, a payment step still to do
                return shape(GradientDrawable.RECTANGLE, 0xFF9E9E9E, 6, 6);
        }
    }

    public Drawable getScaledDrawable(int id, int width, int height) {
        GradientDrawable drawable = (GradientDrawable) getDrawable(id);
        drawable.setSize(width, height);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    private static GradientDrawable shape(int kind, int color, int widthDp, int heightDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(kind);
        drawable.setColor(color);
        drawable.setSize(DimenUtil.toPixels(widthDp), DimenUtil.toPixels(heightDp));
        return drawable;
    }
}

// Stand-in for the UnionPay plug-in's image bundle (ids 1011-1039): the images are art the plug-in ships,
// which this build does not have, so each is a blank placeholder.
package com.unionpay.mpay.resource;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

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
        return new ColorDrawable(0);
    }

    public Drawable getScaledDrawable(int id, int width, int height) {
        Drawable drawable = getDrawable(id);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}

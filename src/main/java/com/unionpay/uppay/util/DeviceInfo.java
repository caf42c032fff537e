/*
 * Converts dp to pixels with the system density; the context is ignored.
 */
package com.unionpay.uppay.util;

import android.content.Context;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static int dip2px(Context context, float dip) {
        return DimenUtil.toPixels(dip);
    }
}

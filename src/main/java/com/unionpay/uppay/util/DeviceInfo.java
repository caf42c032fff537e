package com.unionpay.uppay.util;

import android.content.Context;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Writes a message at debug priority under the given tag.
 */
package com.unionpay.uppay.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}

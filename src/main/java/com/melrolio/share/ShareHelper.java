/*
 * All state is static: parameters set with setParam stay in one shared map for later shares, and
 * every result reaches its callback through a main-looper handler. share picks the path by
 * ShareType; Weibo and Twitter finish on their own, and the other types report right away.
 */
package com.melrolio.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.melrolio.framework.util.Logger;
import com.melrolio.share.oauth.TwitterShare;
import com.melrolio.share.weibo.WeiboShare;

import java.util.HashMap;

/** Shares the game's text on a platform; the parameters of a share are set before it. */
public final class ShareHelper {

    /**
     * CardActivity sets this to itself; the SMS path casts it to Activity.
     */
    public static Context context;
    public static int requestCodeOffset = 2000;

    private static final HashMap<String, String> params = new HashMap<String, String>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private ShareHelper() {
    }

    public static void setParam(String key, String value) {
        params.put(key, value);
    }

    public static String getString(String key) {
        return params.get(key);
    }

    public static String getContent() {
        return getString("content");
    }

    public static void log(String format, Object... args) {
        // Formats only when arguments are given, so a message containing % can be logged on its
        // own.
        Logger.logDebug("share", args.length == 0 ? format : String.format(format, args));
    }

    /** runs on the UI thread */
    public static void post(Runnable task) {
        handler.post(task);
    }

    /** hands a share's result to its callback on the UI thread: 0 shared, 3 login failed, 5 a repeated text */
    public static void report(ShareCallback callback, int code, String message) {
        post(new CallbackRunnable(callback, code, message));
    }

    public static void share(ShareType type, ShareCallback callback) {
        log("share to %s", type);
        switch (type) {
        case SinaWeibo:
            WeiboShare.checkSession(callback);
            break;
        case Twitter:
            TwitterShare.share(callback);
            break;
        case SMS:
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", getContent());
            ((Activity) context).startActivityForResult(intent, type.getRequestCode());
            // Reported as shared once the SMS screen starts, whatever the user then does there.
            report(callback, 0, null);
            break;
        default:
            // Any other type reports code 1 with its name in the message.
            report(callback, 1, type + " is not supported");
            break;
        }
    }
}

// Stand-in for the Sina Weibo Android SDK, a sign-in service that is not rebuilt here: authorize() waits,
// as the SDK's sign-in page does, until the user's answer is given through authorized() or canceled().
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public class Weibo {
    private static Weibo instance;
    private static WeiboAuthListener pending;
    final String appKey;
    final String redirectUrl;

    private Weibo(String appKey, String redirectUrl) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
    }

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        instance = new Weibo(appKey, redirectUrl);
        return instance;
    }

    public void authorize(Context context, WeiboAuthListener listener) {
        pending = listener;
    }

    /** the user signed in: the waiting authorization gets its token */
    public static void authorized(String token, long expiresInSeconds) {
        Bundle values = new Bundle();
        values.putString("access_token", token);
        values.putString("expires_in", String.valueOf(expiresInSeconds));
        WeiboAuthListener listener = pending;
        pending = null;
        listener.onComplete(values);
    }

    public static void canceled() {
        WeiboAuthListener listener = pending;
        pending = null;
        listener.onCancel();
    }
}

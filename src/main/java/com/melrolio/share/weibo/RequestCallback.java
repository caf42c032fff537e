/*
 * Adapts the Weibo request listener to ShareCallback: a completed request reports 0 with no
 * message, and an error reports 2 with the exception's message.
 */
package com.melrolio.share.weibo;

import com.melrolio.share.ShareCallback;
import com.melrolio.share.ShareHelper;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

class RequestCallback implements RequestListener {
    private final ShareCallback callback;

    RequestCallback(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(String response) {
        ShareHelper.report(callback, 0, null);
    }

    @Override
    public void onError(WeiboException e) {
        ShareHelper.report(callback, 2, e.getMessage());
    }
}

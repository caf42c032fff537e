package com.melrolio.share.weibo;

import com.melrolio.share.ShareCallback;
import com.weibo.sdk.android.net.RequestListener;

class RequestCallback implements RequestListener {
    private final ShareCallback callback;

    RequestCallback(ShareCallback callback) {
        this.callback = callback;
    }
}

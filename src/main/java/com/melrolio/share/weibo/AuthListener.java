package com.melrolio.share.weibo;

import com.melrolio.share.ShareCallback;
import com.weibo.sdk.android.WeiboAuthListener;

class AuthListener implements WeiboAuthListener {
    private final ShareCallback callback;

    AuthListener(ShareCallback callback) {
        this.callback = callback;
    }
}

// Stand-in for the Sina Weibo Android SDK: how a request to the Weibo service ends.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onError(WeiboException e);
}

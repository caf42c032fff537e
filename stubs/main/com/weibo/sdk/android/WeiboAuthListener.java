// Stand-in for the Sina Weibo Android SDK: how an authorization ends.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
    /** values: access_token, expires_in (seconds) */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}

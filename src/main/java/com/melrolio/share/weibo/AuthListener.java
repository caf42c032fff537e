/*
 * Handles the Weibo authorization result. On success it builds an access token from the returned
 * bundle, saves it, and shares immediately with that token. An exception or a cancel reports
 * status 3.
 */
package com.melrolio.share.weibo;

import android.os.Bundle;

import com.melrolio.share.ShareCallback;
import com.melrolio.share.ShareHelper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

class AuthListener implements WeiboAuthListener {
    private final ShareCallback callback;

    AuthListener(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(values.getString("access_token"));
        // expires_in is in seconds, so "3600" gives now + 3,600,000 ms; Long.parseLong throws if
        // the value is missing or not numeric.
        token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000);
        WeiboTokenStore.saveToken(ShareHelper.context, token);
        WeiboShare.share(token, callback);
    }

    @Override
    public void onWeiboException(WeiboException e) {
        ShareHelper.report(callback, 3, e.getMessage());
    }

    @Override
    public void onCancel() {
        ShareHelper.report(callback, 3, null);
    }
}

/*
 * Shares the configured content to Weibo, authorizing first when needed. checkSession loads the
 * stored token and shares at once if the session is valid. Otherwise it starts authorization, and
 * AuthListener saves the new token and then calls share. share reads the content and an optional
 * picture path from ShareHelper and posts them, reporting through RequestCallback.
 */
package com.melrolio.share.weibo;

import android.text.TextUtils;

import com.melrolio.share.ShareCallback;
import com.melrolio.share.ShareHelper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

public class WeiboShare {

    public static void checkSession(ShareCallback callback) {
        ShareHelper.log("check session");
        Oauth2AccessToken token = WeiboTokenStore.loadToken(ShareHelper.context);
        if (!token.isSessionValid()) {
            ShareHelper.log("session is invalid");
            authorize(callback);
        } else {
            ShareHelper.log("session is valid");
            share(token, callback);
        }
    }

    static void share(Oauth2AccessToken token, ShareCallback callback) {
        String content = ShareHelper.getContent();
        // An empty or missing weibo.pic makes postStatus send text only.
        String picPath = ShareHelper.getString("weibo.pic");
        postStatus(token, content, picPath, new RequestCallback(callback));
    }

    private static void postStatus(Oauth2AccessToken token, String content, String picPath, RequestListener callback) {
        ShareHelper.log("post content");
        StatusesAPI statusApi = new StatusesAPI(token);

        // Text only when no picture is configured, otherwise upload with the picture
        if (TextUtils.isEmpty(picPath)) {
            statusApi.update(content, null, null, callback);
        } else {
            statusApi.upload(content, picPath, null, null, callback);
        }
    }

    private static void authorize(ShareCallback callback) {
        ShareHelper.log("start authorize");
        Weibo weibo = Weibo.getInstance(ShareHelper.getString("weibo.appid"), ShareHelper.getString("weibo.appredirecturi"));
        // The result goes to AuthListener, which saves the token and continues with share.
        weibo.authorize(ShareHelper.context, new AuthListener(callback));
    }
}

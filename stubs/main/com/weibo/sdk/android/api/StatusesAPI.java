// Stand-in for the Sina Weibo Android SDK's status API: the Weibo service is not reached from here; a
// status posted with a valid token is kept in posted (text, or text and picture path), others fail.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatusesAPI {
    public static final List<String> posted = new ArrayList<String>();
    private final Oauth2AccessToken token;

    public StatusesAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        post(content, listener);
    }

    public void upload(String content, String picPath, String lat, String lon, RequestListener listener) {
        if (!new File(picPath).isFile()) {
            listener.onError(new WeiboException("no picture at " + picPath));
            return;
        }
        post(content + " [" + picPath + "]", listener);
    }

    private void post(String status, RequestListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new WeiboException("invalid token"));
            return;
        }
        posted.add(status);
        listener.onComplete("{}");
    }
}

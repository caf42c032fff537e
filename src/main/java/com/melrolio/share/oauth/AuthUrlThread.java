package com.melrolio.share.oauth;

import com.melrolio.share.ShareHelper;
import twitter4j.auth.RequestToken;

class AuthUrlThread extends Thread {
    @Override public void run() {
        try {
            final RequestToken ret = TwitterShare.twitter.getOAuthRequestToken("melrolio://twitteroauth");
            final String url = ret.getAuthorizationURL();
            ShareHelper.log("authUrl=" + url);
            ShareHelper.post(new AuthUrlRunnable(this, ret, url));
        } catch (Exception e) {
            e.printStackTrace();
            ShareHelper.log("onFail:%s", e.getMessage());
            TwitterShare.onResult(3);
        }
    }
}

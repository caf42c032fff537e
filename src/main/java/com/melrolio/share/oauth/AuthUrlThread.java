package com.melrolio.share.oauth;

import com.melrolio.share.ShareHelper;

class AuthUrlThread extends Thread {
    @Override public void run() {
        try {
            final a.b.i ret = TwitterShare.twitter.a("melrolio://twitteroauth");
            final String url = ret.d();
            ShareHelper.log("authUrl=" + url);
            ShareHelper.post(new AuthUrlRunnable(this, ret, url));
        } catch (Exception e) {
            e.printStackTrace();
            ShareHelper.log("onFail:%s", e.getMessage());
            TwitterShare.onResult(3);
        }
    }
}

/*
 * Fetches a Twitter request token on its own thread and passes the token and the authorization URL
 * on through ShareHelper.post; any exception is logged and reported as result 3.
 */
package com.melrolio.share.oauth;

import com.melrolio.share.ShareHelper;
import twitter4j.auth.RequestToken;

class AuthUrlThread extends Thread {
    @Override public void run() {
        try {
            // This callback URL must match the prefix that OAuthDialog watches for, so that the
            // redirect closes the dialog.
            final RequestToken requestToken = TwitterShare.twitter.getOAuthRequestToken("melrolio://twitteroauth");
            final String url = requestToken.getAuthorizationURL();
            ShareHelper.log("authUrl=" + url);
            ShareHelper.post(new AuthUrlRunnable(this, requestToken, url));
        } catch (Exception e) {
            e.printStackTrace();
            ShareHelper.log("onFail:%s", e.getMessage());
            TwitterShare.onResult(3);
        }
    }
}

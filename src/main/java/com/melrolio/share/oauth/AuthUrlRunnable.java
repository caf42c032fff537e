/*
 * Runs after AuthUrlThread has obtained a request token. It stores the token in TwitterShare's
 * static requestToken field, then calls TwitterShare.authorizing with the authorization URL, so
 * the token is in place before authorizing starts.
 */
package com.melrolio.share.oauth;

import twitter4j.auth.RequestToken;

class AuthUrlRunnable implements Runnable {
    final AuthUrlThread authUrlThread;
    private final RequestToken requestToken;
    private final String url;

    AuthUrlRunnable(AuthUrlThread authUrlThread, RequestToken requestToken, String url) {
        this.authUrlThread = authUrlThread;
        this.requestToken = requestToken;
        this.url = url;
    }

    @Override
    public void run() {
        TwitterShare.requestToken = requestToken;
        TwitterShare.authorizing(url);
    }
}

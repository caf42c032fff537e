package com.melrolio.share.oauth;

import twitter4j.auth.RequestToken;

class AuthUrlRunnable implements Runnable {
    final AuthUrlThread authUrlThread;
    private final RequestToken authResult;
    private final String url;

    AuthUrlRunnable(AuthUrlThread authUrlThread, RequestToken authResult, String url) {
        this.authUrlThread = authUrlThread;
        this.authResult = authResult;
        this.url = url;
    }

    @Override
    public void run() {
        TwitterShare.requestToken = authResult;
        TwitterShare.authorizing(url);
    }
}

package com.melrolio.share.oauth;

class AuthUrlRunnable implements Runnable {
    final AuthUrlThread authUrlThread;
    private final a.b.i authResult;
    private final String url;

    AuthUrlRunnable(AuthUrlThread authUrlThread, a.b.i authResult, String url) {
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

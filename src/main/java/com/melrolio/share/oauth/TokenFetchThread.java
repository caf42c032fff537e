package com.melrolio.share.oauth;

import com.melrolio.share.ShareHelper;

class TokenFetchThread extends Thread {
    @Override public void run() {
        try {
            TwitterShare.twitter.a_(ShareHelper.getContent());
            TwitterShare.onResult(0);
        } catch (a.e e) {
            e.printStackTrace();
            ShareHelper.log("onFail:%s", e.getMessage());
            int error = e.a();
            switch (error) {
            case 187:
                TwitterShare.onResult(5);
                break;
            default:
                TwitterShare.onResult(2);
                break;
            }
        }
    }
}

/*
 * Posts ShareHelper's content as a Twitter status on its own thread and calls
 * TwitterShare.onResult(0) on success. A TwitterException reports 5 when its error code is 187 and
 * 2 for any other code.
 */
package com.melrolio.share.oauth;

import com.melrolio.share.ShareHelper;
import twitter4j.TwitterException;

class UpdateStatusThread extends Thread {
    @Override public void run() {
        try {
            TwitterShare.twitter.updateStatus(ShareHelper.getContent());
            TwitterShare.onResult(0);
        } catch (TwitterException e) {
            e.printStackTrace();
            ShareHelper.log("onFail:%s", e.getMessage());
            int error = e.getErrorCode();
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

/*
 * Handler for the logo sequence: message 1000, sent once a logo's display time ends, calls
 * onFadeInDone on LogoActivity, and other message codes are ignored.
 */
package com.games.west.ol;

import android.os.Handler;
import android.os.Message;

class LogoHandler extends Handler {
    LogoHandler(LogoActivity logoActivity) {
        super();
        this.logoActivity = logoActivity;
    }

    final LogoActivity logoActivity;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                logoActivity.onFadeInDone();
                break;
        }
    }
}

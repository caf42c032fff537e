package com.dorrevik.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorrevik.Dorrevik;
import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.net.ApiUrls;
import com.dorrevik.net.DownloadTask;
import com.dorrevik.storage.UserStore;
import com.dorrevik.to.MessagePage;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.Util;

/** Started every 30 minutes after a login: fetches the account's messages into the store and onto the icon's badge. */
public class PollingService extends Service implements ResponseCallback {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UserInfo user = Util.getUserTO(this);
        // Without a stored token there is no session to poll for, and the service stops at once.
        if (user.token != null) {
            new DownloadTask(ApiUrls.getMessagesUri(user.userId, user.token), this, new MessagePage()).execute();
        } else {
            stopSelf();
        }
        // The system does not restart the service if it is killed; the next scheduled start polls
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onSuccess(Object result) {
        MessagePage page = (MessagePage) result;
        // Only a reply with no error message, a code of 0 or below, and a message list is saved.
        if (page.message == null && page.code <= 0 && page.messages != null) {
            UserStore store = UserStore.getInstance(this);
            store.saveMessages(page.messages);
            // The SDK may have been destroyed meanwhile; the messages stay in the store either
            // way.
            if (Dorrevik.getInstance() != null) {
                Dorrevik.getInstance().initLocalUnReadMsgNum(Integer.valueOf(store.getUnreadCount()));
            }
        }
        // One fetch per start: the service stops whatever the reply holds.
        stopSelf();
    }

    @Override
    public void onFailure(Throwable error) {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.dorrevik.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started every 30 minutes after a login to fetch the account's new messages. */
public class PollingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.dorrevik.ui.account;

import android.os.Handler;
import android.os.Message;

/** Once the phone code (100011) or the security answer (100012) is checked, the new pay password can be entered. */
final class PendingMessageHandler implements Handler.Callback {
    final PaymentPasswordDialog dialog;

    PendingMessageHandler(PaymentPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100011 || msg.what == 100012) {
            dialog.showView(dialog.passwordView);
            return true;
        }
        return false;
    }
}

package com.dorrevik.ui.login;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;

final class SmsSendCallback implements ResponseCallback {
    final LoginLayout layout;
    private final String ticket;

    SmsSendCallback(LoginLayout loginLayout, String ticket) {
        this.layout = loginLayout;
        this.ticket = ticket;
    }

    /**
     * Applies the same error rules and SMS send as onSuccess.
     */
    private void handleResponse(ResTO responseTO) {
        if (responseTO.message != null || responseTO.code > 0) {
            if (TextUtils.isEmpty(responseTO.message)) {
                this.layout.showPhoneError(this.layout.activity.getString(R.string.dcn_register_failed));
            } else {
                this.layout.showPhoneError(responseTO.message);
            }
            this.layout.dismissLoading();
            return;
        }
        this.layout.currentUser = (UserInfo) responseTO;
        this.layout.showLoading(this.layout.activity.getString(R.string.dcn_sending_message_progress));
        try {
            PendingIntent broadcast = PendingIntent.getBroadcast(this.layout.activity, 0, new Intent(LoginLayout.SMS_SEND_ACTION_NAME), 0);
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage("13000000000", null, "SDKBDAU#" + this.ticket, broadcast, null);
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(e);
        }
    }

    @Override
    public final void onFailure(Throwable th) {
        this.layout.dismissLoading();
        this.layout.showPhoneError(this.layout.activity.getString(R.string.dcn_register_failed));
        this.layout.endRegister();
    }

    @Override
    public final void onSuccess(Object obj) {
        ResTO responseTO = (ResTO) obj;
        // Any non-null message, even an empty one, or a positive code counts as an error; an empty
        // message falls back to the generic failure text. Unlike onFailure, this path does not
        // call endRegister.
        if (responseTO.message != null || responseTO.code > 0) {
            if (TextUtils.isEmpty(responseTO.message)) {
                this.layout.showPhoneError(this.layout.activity.getString(R.string.dcn_register_failed));
            } else {
                this.layout.showPhoneError(responseTO.message);
            }
            this.layout.dismissLoading();
            return;
        }
        // No error: keep the user and send the registration SMS
        this.layout.currentUser = (UserInfo) responseTO;
        this.layout.showLoading(this.layout.activity.getString(R.string.dcn_sending_message_progress));
        try {
            // Send status arrives as a broadcast of SMS_SEND_ACTION_NAME; no delivery report is
            // requested.
            PendingIntent broadcast = PendingIntent.getBroadcast(this.layout.activity, 0, new Intent(LoginLayout.SMS_SEND_ACTION_NAME), 0);
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage("13000000000", null, "SDKBDAU#" + this.ticket, broadcast, null);
        } catch (Exception e) {
            e.printStackTrace();
            // Any send failure, including a missing SMS permission, ends registration through
            // onFailure.
            onFailure(e);
        }
    }
}

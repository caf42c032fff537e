/*
 * Broadcast receiver for the result of an SMS sent during quick registration, matched by
 * LoginLayout's send action name. A RESULT_OK result finishes registration: loading is dismissed,
 * the stored current user fills the login fields, and the game is entered. Any other result code
 * shows an SMS warning through the phone error display.
 */
package com.dorrevik.ui.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/** Broadcast receiver that handles the SMS send result. */
public class SmsSendReceiver extends BroadcastReceiver {
    /**
     * Layout whose current user and fields are used when the send succeeds.
     */
    final LoginLayout layout;

    public SmsSendReceiver(LoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (intent.getAction().equals(LoginLayout.SMS_SEND_ACTION_NAME)) {
            try {
                switch (getResultCode()) {
                    // This branch reads layout.currentUser, so the current user must be set before
                    // the SMS result arrives.
                    case Activity.RESULT_OK:
                        layout.dismissLoading();
                        Util.showToast(layout.activity, layout.activity.getString(R.string.dcn_register_success));
                        // The login fields are filled from the stored user before entering the
                        // game.
                        layout.nameInput.setText(layout.currentUser.userName);
                        layout.passwordInput.setText(layout.currentUser.password);
                        layout.enterGame(layout.currentUser);
                        break;
                    default:
                        // Any code other than RESULT_OK takes this branch, and it does not dismiss
                        // loading.
                        layout.showPhoneError(context.getString(R.string.dcn_quick_register_sms_error_warning));
                        break;
                }
            } catch (Exception e) {
                // Any exception thrown while handling the result is caught here, and onReceive
                // returns normally.
                e.getStackTrace();
            }
        }
    }
}

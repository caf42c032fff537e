/*
 * Takes the result of a verification-code request in the password-retrieval dialog. On success it
 * reports the send through the inline error display and starts a countdown on the get-code button.
 * Otherwise it shows the server message or the send-failed text. Every path clears progress first
 * and ends with endSendVerifyCode.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.SmsCountdownThread;

/**
 * Callback for sending verification code in the forgot password flow.
 */
final class SendCodeCallback implements ResponseCallback {
    /**
     * Dialog whose error display and get-code button this callback uses.
     */
    final RetrievePasswordDialog accountLayout;

    SendCodeCallback(RetrievePasswordDialog layout) {
        accountLayout = layout;
    }


    /**
     * Handle the response from the send-code API.
     */
    private void handleSendCodeResponse(ResTO response) {
        // Same branching as onSuccess, applied to a response that is already cast.
        accountLayout.dismissProgress();
        if (response.message == null && response.code <= 0) {
            accountLayout.showInputError(accountLayout.activity.getString(R.string.dcn_send_code_success));
            new SmsCountdownThread(accountLayout.activity, accountLayout.getCodeButton).start();
        } else {
            if (!TextUtils.isEmpty(response.message)) {
                accountLayout.showInputError(response.message);
            } else {
                accountLayout.showInputError(accountLayout.activity
                        .getString(R.string.dcn_send_code_failed));
            }
        }
        accountLayout.endSendVerifyCode();
    }

    @Override
    public void onSuccess(Object obj) {
        ResTO response = (ResTO) obj;
        accountLayout.dismissProgress();
        // Success needs a null message and a code of zero or less.
        if (response.message == null && response.code <= 0) {
            // The success notice goes through showInputError, the same display used for errors.
            accountLayout.showInputError(accountLayout.activity.getString(R.string.dcn_send_code_success));
            // Each successful send starts a new SmsCountdownThread on the get-code button.
            new SmsCountdownThread(accountLayout.activity, accountLayout.getCodeButton).start();
        } else {
            if (!TextUtils.isEmpty(response.message)) {
                // A non-empty server message is shown; otherwise the send-failed text is shown.
                accountLayout.showInputError(response.message);
            } else {
                accountLayout.showInputError(accountLayout.activity
                        .getString(R.string.dcn_send_code_failed));
            }
        }
        accountLayout.endSendVerifyCode();
    }

    @Override
    public void onFailure(Throwable t) {
        accountLayout.dismissProgress();
        // Transport failure shows the send-failed text. The dialog's callback, if set, gets an
        // Error with the throwable's message, or an empty string when the throwable is null.
        accountLayout.showInputError(accountLayout.activity.getString(R.string.dcn_send_code_failed));
        if (accountLayout.callback != null) {
            String errorMessage = t != null ? t.getMessage() : "";
            accountLayout.callback.onError(new Error(errorMessage));
        }
        // Runs on every path, after any error has been shown.
        accountLayout.endSendVerifyCode();
    }
}

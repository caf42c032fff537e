/*
 * Handles the server's answer to a password reset. On success it records the new password in the
 * dialog's request and shows the completion step; otherwise it shows an error. Both paths hide
 * progress and clear the dialog's resetting flag.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/** The new password is set: the last step shows the account and its new password. */
final class PasswordResetCallback implements ResponseCallback {
    final RetrievePasswordDialog dialog;
    private final String password;

    PasswordResetCallback(RetrievePasswordDialog dialog, String password) {
        this.dialog = dialog;
        this.password = password;
    }

    @Override
    public void onSuccess(Object response) {
        ResTO res = (ResTO) response;
        dialog.dismissProgress();
        // Success needs both no message and a code of zero or below. For example, code 0 with the
        // message "ok" still counts as a failure.
        if (res.message == null && res.code <= 0) {
            dialog.request.password = password;
            dialog.completeName.setText(dialog.request.userName);
            dialog.completePassword.setText(password);
            dialog.completePhone.setText(dialog.request.mobile);
            dialog.navigateTo(dialog.completeLayer);
            Util.showToast(dialog.activity, dialog.activity.getString(R.string.dcn_resetting_success));
        } else {
            // A null or empty server message falls back to the generic failure text.
            dialog.showError(TextUtils.isEmpty(res.message) ? dialog.activity.getString(R.string.dcn_resetting_failed)
                    : res.message);
        }
        // The flag is cleared last, so another reset can start only after this reply is handled.
        dialog.resetting = false;
    }

    @Override
    public void onFailure(Throwable error) {
        dialog.dismissProgress();
        dialog.showError(dialog.activity.getString(R.string.dcn_resetting_failed));
        if (dialog.callback != null) {
            // The game also hears of transport failures, with empty text when the error is null.
            dialog.callback.onError(new Error(error == null ? "" : error.getMessage()));
        }
        dialog.resetting = false;
    }
}

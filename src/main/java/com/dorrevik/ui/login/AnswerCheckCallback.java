/*
 * Takes the result of the security-answer check in the password-retrieval dialog. A response with
 * no message and a code of zero or less moves the dialog to the new-password layer. Otherwise the
 * user is shown either the server message or a wrong-answer warning. Every branch clears progress
 * first and calls endCheckAnswer last.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * Callback for security answer verification.
 */
final class AnswerCheckCallback implements ResponseCallback {
    /**
     * Dialog whose layers and error display this callback drives.
     */
    final RetrievePasswordDialog accountLayout;

    AnswerCheckCallback(RetrievePasswordDialog layout) {
        accountLayout = layout;
    }


    /**
     * Handle the response from security answer verification.
     */
    private void handleAnswerResponse(ResTO response) {
        // Same branching as onSuccess, applied to a response that is already cast.
        accountLayout.dismissProgress();
        if (response.message == null && response.code <= 0) {
            accountLayout.navigateTo(accountLayout.newPasswordLayer);
        } else {
            if (!TextUtils.isEmpty(response.message)) {
                Util.showToastLong(accountLayout.activity, response.message);
            } else {
                accountLayout.showInputError(accountLayout.activity
                        .getString(R.string.dcn_wrong_answer_warning));
            }
        }
        accountLayout.endCheckAnswer();
    }

    @Override
    public void onSuccess(Object obj) {
        ResTO response = (ResTO) obj;
        accountLayout.dismissProgress();
        // Same success rule as the other callbacks: a null message and a code of zero or less, for
        // example code 0.
        if (response.message == null && response.code <= 0) {
            accountLayout.navigateTo(accountLayout.newPasswordLayer);
        } else {
            // A non-empty server message is shown as a long toast and not inline. With no message,
            // the inline wrong-answer warning is used.
            if (!TextUtils.isEmpty(response.message)) {
                Util.showToastLong(accountLayout.activity, response.message);
            } else {
                accountLayout.showInputError(accountLayout.activity
                        .getString(R.string.dcn_wrong_answer_warning));
            }
        }
        accountLayout.endCheckAnswer();
    }

    @Override
    public void onFailure(Throwable t) {
        // Transport failure also shows the wrong-answer warning. The dialog's callback, if set,
        // gets an Error with the throwable's message, or an empty string when the throwable is
        // null.
        accountLayout.dismissProgress();
        accountLayout.showInputError(accountLayout.activity
                .getString(R.string.dcn_wrong_answer_warning));
        if (accountLayout.callback != null) {
            String errorMessage = t != null ? t.getMessage() : "";
            accountLayout.callback.onError(new Error(errorMessage));
        }
        accountLayout.endCheckAnswer();
    }
}

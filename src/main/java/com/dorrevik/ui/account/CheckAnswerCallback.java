/*
 * Handles the reply to a check of the account's existing security answer sent from
 * SecurityQuestionDialog. On success it either ends the flow for binding a new phone number or
 * moves the dialog on to setting a new question. On failure it shows an error and notifies the
 * listener. Every path clears the dialog's verifyingAnswer flag, which verifyAnswer uses to ignore
 * repeat presses.
 */
package com.dorrevik.ui.account;

import android.text.TextUtils;

import com.dorrevik.DorrevikError;
import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

final class CheckAnswerCallback implements ResponseCallback {
    final SecurityQuestionDialog dialog;

    CheckAnswerCallback(SecurityQuestionDialog securityQuestionDialog) {
        this.dialog = securityQuestionDialog;
    }

    /**
     * Same steps as onSuccess, taking an already cast ResTO.
     */
    private void handleResponse(ResTO resTO) {
        this.dialog.hideLoading();
        if (resTO.message == null && resTO.code <= 0) {
            this.dialog.usePhoneVerify = false;
            if (this.dialog.bindingNewPhone) {
                Util.showToast(this.dialog.activity, this.dialog.activity.getString(R.string.dcn_check_phone_success_to_bind_new_phone));
                if (this.dialog.resultHandler != null) {
                    this.dialog.resultHandler.obtainMessage(100008, "").sendToTarget();
                }
                this.dialog.dismiss();
            } else {
                Util.showToast(this.dialog.activity, this.dialog.activity.getString(R.string.dcn_check_success_goto_next));
                this.dialog.showQuestionMode();
                this.dialog.applyPhoneMode(this.dialog.usePhoneVerify);
            }
        } else {
            if (!TextUtils.isEmpty(resTO.message)) {
                this.dialog.showError(resTO.message);
            } else {
                this.dialog.showError(this.dialog.activity.getString(R.string.dcn_check_answer_failed));
            }
            if (this.dialog.listener != null) {
                this.dialog.listener.onMemberCenterError(new DorrevikError(resTO.code, resTO.message));
            }
        }
        this.dialog.verifyingAnswer = false;
    }

    /**
     * Transport failure: shows the generic check-failed text and passes the throwable's message,
     * or an empty string, to the listener.
     */
    @Override
    public final void onFailure(Throwable th) {
        this.dialog.hideLoading();
        this.dialog.showError(this.dialog.activity.getString(R.string.dcn_check_answer_failed));
        if (this.dialog.listener != null) {
            this.dialog.listener.onError(new Error(th != null ? th.getMessage() : ""));
        }
        this.dialog.verifyingAnswer = false;
    }

    @Override
    public final void onSuccess(Object obj) {
        ResTO resTO = (ResTO) obj;
        this.dialog.hideLoading();
        // Success requires a null message and a code of zero or less.
        if (resTO.message == null && resTO.code <= 0) {
            // Cleared first so that the applyPhoneMode call below switches to the editable picker
            // and the next OK press goes to bindSecurityAnswer instead of verifyAnswer.
            this.dialog.usePhoneVerify = false;
            if (this.dialog.bindingNewPhone) {
                Util.showToast(this.dialog.activity, this.dialog.activity.getString(R.string.dcn_check_phone_success_to_bind_new_phone));
                if (this.dialog.resultHandler != null) {
                    // Sends what 100008 with an empty string to the caller's handler, then closes
                    // the dialog.
                    this.dialog.resultHandler.obtainMessage(100008, "").sendToTarget();
                }
                this.dialog.dismiss();
            } else {
                Util.showToast(this.dialog.activity, this.dialog.activity.getString(R.string.dcn_check_success_goto_next));
                // showQuestionMode clears the answer and sets input limits for the question
                // currently shown.
                this.dialog.showQuestionMode();
                this.dialog.applyPhoneMode(this.dialog.usePhoneVerify);
            }
        } else {
            if (!TextUtils.isEmpty(resTO.message)) {
                // Unlike the bind callback, a server message here goes to the error layer, not a
                // toast.
                this.dialog.showError(resTO.message);
            } else {
                this.dialog.showError(this.dialog.activity.getString(R.string.dcn_check_answer_failed));
            }
            if (this.dialog.listener != null) {
                this.dialog.listener.onMemberCenterError(new DorrevikError(resTO.code, resTO.message));
            }
        }
        this.dialog.verifyingAnswer = false;
    }
}

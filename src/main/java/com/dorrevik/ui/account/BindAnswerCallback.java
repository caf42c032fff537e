/*
 * Handles the server reply to a request that saves a security question and answer for the account
 * shown in a SecurityQuestionDialog. The callback reads and writes the dialog's fields directly.
 * It hides the loading indicator, reports success or failure, updates the account's stored
 * question, and clears the dialog's bindingAnswer flag so another bind request can be sent.
 */
package com.dorrevik.ui.account;

import android.text.TextUtils;

import com.dorrevik.DorrevikError;
import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

final class BindAnswerCallback implements ResponseCallback {
    /**
     * Question text captured when the request was sent; it is stored on the account only after the
     * server accepts it.
     */
    private final String question;
    final SecurityQuestionDialog dialog;

    BindAnswerCallback(SecurityQuestionDialog securityQuestionDialog, String question) {
        this.dialog = securityQuestionDialog;
        this.question = question;
    }

    /**
     * Same steps as onSuccess, taking an already cast ResTO.
     */
    private void handleResponse(ResTO resTO) {
        this.dialog.hideLoading();
        if (resTO.message == null && resTO.code <= 0) {
            if (TextUtils.isEmpty(this.dialog.account.securityQuestion)) {
                Util.showToast(this.dialog.activity, this.dialog.activity.getString(R.string.dcn_bind_answer_success));
            } else {
                Util.showToast(this.dialog.activity, this.dialog.activity.getString(R.string.dcn_change_answer_success));
            }
            this.dialog.account.securityQuestion = this.question;
            if (this.dialog.resultHandler != null) {
                this.dialog.resultHandler.obtainMessage(100006, this.dialog.account).sendToTarget();
            }
            this.dialog.dismiss();
        } else {
            if (!TextUtils.isEmpty(resTO.message)) {
                Util.showToast(this.dialog.activity, resTO.message);
            } else if (TextUtils.isEmpty(this.dialog.account.securityQuestion)) {
                this.dialog.showError(this.dialog.activity.getString(R.string.dcn_bind_answer_failed));
            } else {
                this.dialog.showError(this.dialog.activity.getString(R.string.dcn_change_answer_failed));
            }
            if (this.dialog.listener != null) {
                this.dialog.listener.onMemberCenterError(new DorrevikError(resTO.code, resTO.message));
            }
        }
        this.dialog.bindingAnswer = false;
    }

    /**
     * Called when the request fails without a reply. The listener gets an Error carrying the
     * throwable's message, or an empty string when there is no throwable.
     */
    @Override
    public final void onFailure(Throwable th) {
        this.dialog.hideLoading();
        if (TextUtils.isEmpty(this.dialog.account.securityQuestion)) {
            this.dialog.showError(this.dialog.activity.getString(R.string.dcn_bind_answer_failed));
        } else {
            this.dialog.showError(this.dialog.activity.getString(R.string.dcn_change_answer_failed));
        }
        if (this.dialog.listener != null) {
            this.dialog.listener.onError(new Error(th != null ? th.getMessage() : ""));
        }
        this.dialog.bindingAnswer = false;
    }

    /**
     * A reply counts as success only when message is null and code is zero or negative. For
     * example, code 0 with no message succeeds, while code 0 with any message, even an empty one,
     * takes the failure branch.
     */
    @Override
    public final void onSuccess(Object obj) {
        ResTO resTO = (ResTO) obj;
        this.dialog.hideLoading();
        if (resTO.message == null && resTO.code <= 0) {
            // The bind or change wording is chosen from the question stored before this request,
            // so this check must stay ahead of the assignment below that overwrites it.
            if (TextUtils.isEmpty(this.dialog.account.securityQuestion)) {
                Util.showToast(this.dialog.activity, this.dialog.activity.getString(R.string.dcn_bind_answer_success));
            } else {
                Util.showToast(this.dialog.activity, this.dialog.activity.getString(R.string.dcn_change_answer_success));
            }
            this.dialog.account.securityQuestion = this.question;
            if (this.dialog.resultHandler != null) {
                // Sends what 100006 with the updated account object to the handler supplied by the
                // dialog's creator.
                this.dialog.resultHandler.obtainMessage(100006, this.dialog.account).sendToTarget();
            }
            this.dialog.dismiss();
        } else {
            // A server message is shown as a toast; without one, the dialog's own error layer
            // shows a generic bind or change failure.
            if (!TextUtils.isEmpty(resTO.message)) {
                Util.showToast(this.dialog.activity, resTO.message);
            } else if (TextUtils.isEmpty(this.dialog.account.securityQuestion)) {
                this.dialog.showError(this.dialog.activity.getString(R.string.dcn_bind_answer_failed));
            } else {
                this.dialog.showError(this.dialog.activity.getString(R.string.dcn_change_answer_failed));
            }
            if (this.dialog.listener != null) {
                // The listener receives the raw code and message, and the message may be null.
                this.dialog.listener.onMemberCenterError(new DorrevikError(resTO.code, resTO.message));
            }
        }
        // Reset on every path so the next OK press can start a new bind.
        this.dialog.bindingAnswer = false;
    }
}

/*
 * Handles the server reply to a security-answer check started by PaymentCheckDialog.checkAnswer,
 * reading and writing the dialog's package-private fields. Both paths first dismiss the progress
 * dialog and last clear owner.checkingAnswer, so checkAnswer can send a new request afterwards.
 */
package com.dorrevik.ui.account;

import android.text.TextUtils;

import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 回答问题的网络访问结果处理
 *
 */
final class AnswerCheckCallback implements ResponseCallback {
    final PaymentCheckDialog owner;

    AnswerCheckCallback(PaymentCheckDialog owner) {
        this.owner = owner;
    }

    private void onAnswerChecked(ResTO response) {
        owner.dismissProgress();
        // A reply counts as passed only when it has no message and a code of zero or below; for
        // example, code 3 with no message falls to the floating wrong-answer warning.
        if (response.message == null && response.code <= 0) {
            Util.showToast(owner.activity, owner.activity
                    .getString(R.string.dcn_check_answer_success));
            // finishStep posts the question-step message to the opener's Handler and closes the
            // dialog.
            owner.finishStep(owner.questionStep);
        } else {

            if (!TextUtils.isEmpty(response.message)) {
                // A server message is shown as a long toast rather than in the floating error
                // layer.
                Util.showToastLong(owner.activity, response.message);
            } else {
                owner.showError(owner.activity
                        .getString(R.string.dcn_wrong_answer_warning));
            }
        }
        owner.checkingAnswer = false;
    }

    /**
     * 网络访问失败的回调
     * 
     * @see com.dorrevik.android.base.net.ResponseCallback#onFailure(java.lang.Throwable)
     */
    @Override
    public final void onFailure(Throwable t) {
        owner.dismissProgress();
        owner.showError(owner.activity
                .getString(R.string.dcn_wrong_answer_warning));

        if (null != owner.callback) {
            // A null throwable is still reported, as an Error with an empty message.
            String errorMessage = (t != null) ? t.getMessage() : "";
            owner.callback.onError(new Error(errorMessage));
        }

        owner.checkingAnswer = false;
    }

    /**
     * 网络访问成功的回调
     * 
     * @see com.dorrevik.android.base.net.ResponseCallback#onSuccess(java.lang.Object)
     */
    @Override
    public final void onSuccess(Object entity) {
        // The entity is cast to ResTO, so any other type throws ClassCastException here.
        onAnswerChecked((ResTO) entity);
    }
}

/*
 * Handles the server reply to an SMS code request from PaymentCheckDialog. Success shows a
 * confirmation in the floating error layer and starts an SmsCountdownThread on the get-code view;
 * failures pick a local warning, a toast or a generic error depending on the code and message. The
 * network-failure path also forwards the error to owner.callback when one is set. Both paths clear
 * owner.sendingCode last so another send is allowed.
 */
package com.dorrevik.ui.account;

import android.text.TextUtils;

import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.SmsCountdownThread;
import com.dorrevik.util.Util;

/**
 * 处理发送短信验证码的网络访问结果
 *
 */
final class PhoneCodeSendCallback implements ResponseCallback {
    final PaymentCheckDialog owner;

    PhoneCodeSendCallback(PaymentCheckDialog owner) {
        this.owner = owner;
    }

    private void onPhoneCodeSent(ResTO response) {
        owner.dismissProgress();
        // Success needs no message and a code of zero or below; code 5 with no message falls to
        // the send-failed error.
        if (null == response.message && response.code <= 0) {
            owner.showError(owner.activity
                    .getString(R.string.dcn_send_code_success));
            // The countdown thread gets the activity and the get-code view that started this
            // request.
            new SmsCountdownThread(owner.activity,
                    owner.getCodeView).start();
        } else {
            if (!TextUtils.isEmpty(response.message)) {
                // Code 102 with a message shows the local phone-mismatch warning instead of the
                // server text; any other code with a message is shown as a toast.
                if (response.code == 102) {
                    owner.showError(owner.activity
                            .getString(R.string.dcn_phone_num_not_match_warning));
                } else {
                    Util.showToast(owner.activity, response.message);
                }
            } else {
                owner.showError(owner.activity
                        .getString(R.string.dcn_send_code_failed));
            }
        }
        owner.sendingCode = false;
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
                .getString(R.string.dcn_send_code_failed));

        if (null != owner.callback) {
            // A null throwable is reported as an Error with an empty message.
            String errorMessage = (t != null) ? t.getMessage() : "";
            owner.callback.onError(new Error(errorMessage));
        }

        owner.sendingCode = false;
    }

    /**
     * 网络访问成功的回调
     * 
     * @see com.dorrevik.android.base.net.ResponseCallback#onSuccess(java.lang.Object)
     */
    @Override
    public final void onSuccess(Object entity) {
        // The entity is cast to ResTO, so any other type throws ClassCastException here.
        onPhoneCodeSent((ResTO) entity);
    }
}

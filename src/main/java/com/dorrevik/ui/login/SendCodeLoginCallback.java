/*
 * Takes the result of a verification-code request made from the login layout. On success it shows
 * a sent notice and starts a countdown on the SMS-code button. A rejection shows an error and is
 * reported to the login callback as a member-center error with the response code. A transport
 * failure is reported through onError. Every path ends with endSendCode.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.DorrevikError;
import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.SmsCountdownThread;

/**
 * 发送验证码回调.
 */
final class SendCodeLoginCallback implements ResponseCallback {
    /**
     * Layout whose error display, SMS-code button and login callback this callback uses.
     */
    final LoginLayout layout;

    SendCodeLoginCallback(LoginLayout parent) {
        layout = parent;
    }
    /**
     * Handle the response from the send-code API.
     */
    private void handleSendCodeResult(ResTO response) {
        // Same branching as onSuccess, applied to a response that is already cast.
        layout.dismissLoading();
        if (response.message == null && response.code <= 0) {
            layout.showError(layout.activity.getString(R.string.dcn_send_code_success));
            new SmsCountdownThread(layout.activity, layout.getSmsCodeButton).start();
        } else {
            if (!TextUtils.isEmpty(response.message)) {
                layout.showError(response.message);
            } else {
                layout.showError(layout.activity.getString(R.string.dcn_send_code_failed));
            }
            if (layout.loginCallback != null) {
                layout.loginCallback.onMemberCenterError(new DorrevikError(response.code, response.message));
            }
        }
        layout.endSendCode();
    }

    @Override
    public void onSuccess(Object obj) {
        ResTO response = (ResTO) obj;
        layout.dismissLoading();
        // Success needs a null message and a code of zero or less.
        if (response.message == null && response.code <= 0) {
            layout.showError(layout.activity.getString(R.string.dcn_send_code_success));
            // A new SmsCountdownThread starts on the SMS-code button for each successful send.
            new SmsCountdownThread(layout.activity, layout.getSmsCodeButton).start();
        } else {
            if (!TextUtils.isEmpty(response.message)) {
                // A non-empty server message is shown; otherwise the send-failed text is shown.
                layout.showError(response.message);
            } else {
                layout.showError(layout.activity.getString(R.string.dcn_send_code_failed));
            }
            if (layout.loginCallback != null) {
                // Rejections go to onMemberCenterError with the response code and message, which
                // may be null.
                layout.loginCallback.onMemberCenterError(new DorrevikError(response.code, response.message));
            }
        }
        layout.endSendCode();
    }

    @Override
    public void onFailure(Throwable t) {
        // A transport failure uses onError with the throwable's message, or an empty string when
        // the throwable is null, instead of onMemberCenterError.
        layout.dismissLoading();
        layout.showError(layout.activity.getString(R.string.dcn_send_code_failed));
        if (layout.loginCallback != null) {
            String errorMessage = t != null ? t.getMessage() : "";
            layout.loginCallback.onError(new Error(errorMessage));
        }
        layout.endSendCode();
    }
}

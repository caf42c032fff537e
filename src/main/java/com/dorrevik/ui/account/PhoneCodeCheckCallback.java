/*
 * Handles the server reply to an SMS code check started by PaymentCheckDialog.checkPhoneCode. It
 * follows the same pattern as the answer check, but success finishes the phone step and server
 * messages go to the floating error layer. Each path clears owner.checkingCode last so another
 * check can be sent.
 */
package com.dorrevik.ui.account;

import android.text.TextUtils;

import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 处理验证手机号的网络访问结果
 * 
 */
final class PhoneCodeCheckCallback implements ResponseCallback {
	final PaymentCheckDialog owner;

	PhoneCodeCheckCallback(PaymentCheckDialog dialog) {
		owner = dialog;
	}

	private void onPhoneCodeChecked(ResTO response) {
		owner.dismissProgress();
		// A reply passes only with no message and a code of zero or below; code 2 with no message
		// shows the check-failed error.
		if (null == response.message && response.code <= 0) {
			Util.showToast(owner.activity,
					owner.activity.getString(R.string.dcn_check_answer_success));
			// finishStep with phoneStep posts the phone-step message and closes the dialog.
			owner.finishStep(owner.phoneStep);
		} else {
			if (!TextUtils.isEmpty(response.message)) {
				owner.showError(response.message);

			} else {
				owner.showError(owner.activity
						.getString(R.string.dcn_check_phone_code_failed));
			}
		}
		owner.checkingCode = false;
	}

	/**
	 * 网络访问失败的回调
	 * 
	 * @see com.dorrevik.android.base.net.ResponseCallback#onFailure(java.lang.Throwable)
	 */
	@Override
	public final void onFailure(Throwable t) {
		owner.dismissProgress();
		// A network failure is shown as a toast rather than in the floating layer.
		Util.showToast(owner.activity,
				owner.activity.getString(R.string.dcn_check_phone_code_failed));

		if (null != owner.callback) {
			// A null throwable is reported as an Error with an empty message.
			String errorMessage = (t != null) ? t.getMessage() : "";
			owner.callback.onError(new Error(errorMessage));
		}

		owner.checkingCode = false;
	}

	/**
	 * 网络访问成功的回调
	 * 
	 * @see com.dorrevik.android.base.net.ResponseCallback#onSuccess(java.lang.Object)
	 */
	@Override
	public final void onSuccess(Object entity) {
		onPhoneCodeChecked((ResTO) entity);
	}
}

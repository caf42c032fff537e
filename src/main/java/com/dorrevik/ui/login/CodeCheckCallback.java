/*
 * Handles the server reply to a verification-code check for RetrievePasswordDialog. It hides
 * progress, then either shows an error or moves on to the new-password page. It clears
 * checkingCode on both paths so that the next check can be sent.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;

/**
 * 检查验证码回调
 */
final class CodeCheckCallback implements ResponseCallback {
	final RetrievePasswordDialog dialog;

	CodeCheckCallback(RetrievePasswordDialog dialog) {
		this.dialog = dialog;
	}

	private void handleResult(ResTO res) {
		dialog.dismissProgress();
		if (res.message != null || res.code > 0) {
			if (!TextUtils.isEmpty(res.message)) {
				dialog.showError(res.message);
			} else {
				dialog.showError(dialog.activity.getString(R.string.dcn_check_failed));
			}
		} else {
			dialog.navigateTo(dialog.newPasswordLayer);
		}
		dialog.checkingCode = false;
	}

	/**
	 * When the request fails, the generic check-failed text is shown. If a listener is set, it
	 * also gets an Error with the throwable's message, or "" when the throwable is null.
	 */
	@Override
	final public void onFailure(Throwable error) {
		dialog.dismissProgress();
		dialog.showError(dialog.activity.getString(R.string.dcn_check_failed));
		if (dialog.callback != null) {
			String message = null == error ? "" : error.getMessage();
			dialog.callback.onError(new Error(message));
		}
		dialog.checkingCode = false;
	}

	@Override
	final public void onSuccess(Object response) {
		ResTO res = (ResTO) response;
		dialog.dismissProgress();
		// A non-null message, even "", or a positive code means rejection; for example, message ""
		// with code 0 shows the generic failure text.
		if (res.message != null || res.code > 0) {
			if (!TextUtils.isEmpty(res.message)) {
				dialog.showError(res.message);
			} else {
				dialog.showError(dialog.activity.getString(R.string.dcn_check_failed));
			}
		} else {
			dialog.navigateTo(dialog.newPasswordLayer);
		}
		dialog.checkingCode = false;
	}
}

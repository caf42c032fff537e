/*
 * Takes the result of a username registration. On success the returned user becomes the current
 * user, with the password taken from the registration password field rather than from the
 * response. The login fields are filled and the game is entered. Errors show the server message or
 * a generic text, and transport failures are also reported to the login callback. All paths end
 * with endRegister.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 用户名注册回调.
 */
final class RegisterUsernameCallback implements ResponseCallback {
    final LoginLayout layout;
    /**
     * Set to null by the only constructor, so the lastNameInput update below does not run for any
     * instance.
     */
    private final String savedName;

    RegisterUsernameCallback(LoginLayout parent) {
        layout = parent;
        savedName = null;
    }
    /**
     * Handle the response from the registration API.
     */
    private void handleRegisterResponse(ResTO response) {
        // Same branching as onSuccess, applied to a response that is already cast.
        if (response.message == null && response.code <= 0) {
            layout.dismissLoading();
            Util.showToast(layout.activity, layout.activity.getString(R.string.dcn_register_success));
            layout.currentUser = (UserInfo) response;
            layout.currentUser.password = layout.registerPasswordInput.getText().toString();
            layout.nameInput.setText(layout.currentUser.userName);
            layout.passwordInput.setText(layout.currentUser.password);
            // 更新最后一次用户名
            if (!TextUtils.isEmpty(savedName)) {
                layout.lastNameInput = savedName;
            }
            layout.enterGame(layout.currentUser);
        } else {
            if (!TextUtils.isEmpty(response.message)) {
                layout.showError(response.message);
            } else {
                layout.showError(layout.activity.getString(R.string.dcn_register_failed));
            }
            layout.dismissLoading();
        }
        layout.endRegister();
    }

    @Override
    public void onSuccess(Object obj) {
        ResTO response = (ResTO) obj;
        // Success needs a null message and a code of zero or less.
        if (response.message == null && response.code <= 0) {
            layout.dismissLoading();
            Util.showToast(layout.activity, layout.activity.getString(R.string.dcn_register_success));
            layout.currentUser = (UserInfo) response;
            // The password comes from the registration password field, so the login form and the
            // current user hold what the user typed.
            layout.currentUser.password = layout.registerPasswordInput.getText().toString();
            layout.nameInput.setText(layout.currentUser.userName);
            layout.passwordInput.setText(layout.currentUser.password);
            // 更新最后一次用户名
            if (!TextUtils.isEmpty(savedName)) {
                layout.lastNameInput = savedName;
            }
            layout.enterGame(layout.currentUser);
        } else {
            if (!TextUtils.isEmpty(response.message)) {
                // A non-empty server message is shown as the error; otherwise the register-failed
                // text is shown.
                layout.showError(response.message);
            } else {
                layout.showError(layout.activity.getString(R.string.dcn_register_failed));
            }
            // Loading is dismissed after the error is shown.
            layout.dismissLoading();
        }
        layout.endRegister();
    }

    @Override
    public void onFailure(Throwable t) {
        // Transport failure shows the register-failed text. The login callback, if set, gets an
        // Error with the throwable's message, or an empty string when the throwable is null.
        layout.dismissLoading();
        layout.showError(layout.activity.getString(R.string.dcn_register_failed));
        if (layout.loginCallback != null) {
            String errorMessage = t != null ? t.getMessage() : "";
            layout.loginCallback.onError(new Error(errorMessage));
        }
        layout.endRegister();
    }


}

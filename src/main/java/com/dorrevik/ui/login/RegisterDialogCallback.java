/*
 * Takes the result of a registration request and applies it to the login layout. On success it
 * stores the returned user, fills the login fields, records the username given at construction and
 * enters the game. Unlike the other register callbacks, every error goes through showPhoneError. A
 * transport failure is not reported to the login callback. All paths end with endRegister.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * Callback for user registration.
 */
final class RegisterDialogCallback implements ResponseCallback {
    final LoginLayout layout;
    /** Temporarily saved username used during registration. */
    private final String userName;
    
    RegisterDialogCallback(LoginLayout parent, String username) {
        layout = parent;
        userName = username;
    }
  
    /**
     * Same branching as onSuccess, applied to a response that is already cast.
     */
    private void handleRegisterResult(ResTO response) {
        if (response.message == null && response.code <= 0) {
            layout.dismissLoading();
            Util.showToast(layout.activity, layout.activity.getString(R.string.dcn_register_success));
            layout.currentUser = (UserInfo) response;
            layout.nameInput.setText(layout.currentUser.userName);
            layout.passwordInput.setText(layout.currentUser.password);
            // Update the last successful username.
            if (!TextUtils.isEmpty(userName)) {
                layout.lastNameInput = userName;
            }
            layout.enterGame(layout.currentUser);
        } else {
            if (!TextUtils.isEmpty(response.message)) {
                layout.showPhoneError(response.message);
            } else {
                layout.showPhoneError(layout.activity.getString(R.string.dcn_register_failed));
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
            // The login fields get the name and password from the returned user.
            layout.currentUser = (UserInfo) response;
            layout.nameInput.setText(layout.currentUser.userName);
            layout.passwordInput.setText(layout.currentUser.password);
            // Update the last successful username.
            if (!TextUtils.isEmpty(userName)) {
                layout.lastNameInput = userName;
            }
            layout.enterGame(layout.currentUser);
        } else {
            if (!TextUtils.isEmpty(response.message)) {
                // The server message, or the register-failed text when the message is empty, goes
                // to the phone error display.
                layout.showPhoneError(response.message);
            } else {
                layout.showPhoneError(layout.activity.getString(R.string.dcn_register_failed));
            }
            // Loading is dismissed after the error is shown.
            layout.dismissLoading();
        }
        layout.endRegister();
    }

    @Override
    public void onFailure(Throwable t) {
        // Unlike the other register callbacks, a transport failure shows only the phone error and
        // does not notify loginCallback.
        layout.dismissLoading();
        layout.showPhoneError(layout.activity.getString(R.string.dcn_register_failed));
        layout.endRegister();
    }


}

/*
 * Applies a login response on the thread that runs it. It either enters the game with the returned
 * user or shows an error and reports it to the login callback.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;
import android.view.View;

import com.dorrevik.DorrevikError;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * Applies the login response to the layout.
 */
final class LoginResultRunnable implements Runnable {
    /**
     * Reached through owner.owner.layout, the LoginLayout of the AuthResultCallback that started
     * the task.
     */
    final LoginSuccessTask owner;
    private final ResTO response;
    private final String token;
    private final boolean savePassword;

    LoginResultRunnable(LoginSuccessTask owner, ResTO response, String token, boolean savePassword) {
        this.owner = owner;
        this.response = response;
        this.token = token;
        this.savePassword = savePassword;
    }

    @Override
    public void run() {
        // Success needs a null message and a code of zero or less. The response then becomes the
        // current user, with this task's token and save-password flag added before entering the
        // game.
        if (response.message == null && response.code <= 0) {
            owner.owner.layout.currentUser = (UserInfo) response;
            owner.owner.layout.currentUser.token = token;
            owner.owner.layout.currentUser.savePassword = savePassword;
            owner.owner.layout.enterGame(owner.owner.layout.currentUser);
        } else {
            // A non-empty server message is shown as is. Otherwise the generic login-failed text
            // is shown and a network check runs.
            if (!TextUtils.isEmpty(response.message)) {
                owner.owner.layout.showError(response.message);
            } else {
                owner.owner.layout.showError(owner.owner.layout.activity
                        .getString(R.string.dcn_login_failed));
                // 检查可能的网络问题
                Util.checkNet(owner.owner.layout.activity);
            }
            owner.owner.layout.rootView.setVisibility(View.VISIBLE);

            // 回调
            if (owner.owner.layout.loginCallback != null) {
                // The callback gets a DorrevikError built from the response's code and message,
                // which may be null.
                owner.owner.layout.loginCallback.onLoginError(new DorrevikError(response.code,
                        response.message));
            }
            // Cleared only on this failure path; the success branch leaves isLoggingIn as it was.
            LoginLayout.isLoggingIn = false;
        }
    }
}

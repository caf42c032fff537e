/*
 * Runs the follow-up to a failed login. It shows the login-failed text, asks Util to check the
 * network, reports the error to the login callback if one is set, and clears the static logging-in
 * flag.
 */
package com.dorrevik.ui.login;

import android.view.View;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * Runnable that processes a login failure.
 */
final class LoginErrorRunnable implements Runnable {
    final LoginFailureTask owner;
    private final Throwable error;

    LoginErrorRunnable(LoginFailureTask owner, Throwable error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        // owner.owner.layout goes from the failure task to its AuthResultCallback and then to that
        // callback's LoginLayout.
        owner.owner.layout.showError(owner.owner.layout.activity
                .getString(R.string.dcn_login_failed));
        // 检查可能的网络问题
        Util.checkNet(owner.owner.layout.activity);

        // 回调
        if (owner.owner.layout.loginCallback != null) {
            String errorMessage = error != null ? error.getMessage() : "";
            // The root view is made visible again only on the path where a login callback exists.
            owner.owner.layout.rootView.setVisibility(View.VISIBLE);
            owner.owner.layout.loginCallback.onError(new Error(errorMessage));
        }
        // Cleared on every path, so another login can start after this failure.
        LoginLayout.isLoggingIn = false;
    }
}

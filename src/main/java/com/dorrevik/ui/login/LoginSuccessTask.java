package com.dorrevik.ui.login;

import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserInfo;

/**
 * Applies a login reply: after the auto-login's progress has shown long enough, unless the user switched
 * account meanwhile.
 */
final class LoginSuccessTask implements Runnable {
    final AuthResultCallback owner;
    private final boolean needLogo;
    private final ResTO response;

    LoginSuccessTask(AuthResultCallback owner, boolean needLogo, ResTO response, String userName, boolean skipCheck) {
        this.owner = owner;
        this.needLogo = needLogo;
        this.response = response;
    }

    /** false when the user switched account while the auto-login's progress was shown */
    static boolean endProgress(LoginLayout layout, boolean needLogo) {
        // With the logo, the waiting dialog decides; if it returns false, the reply is dropped.
        if (needLogo) {
            return layout.hideWaitingDialog();
        }
        // Without the logo, the loading view is dismissed on the UI thread and the reply always
        // goes on.
        layout.activity.runOnUiThread(new DismissLoadingRunnable(layout));
        return true;
    }

    @Override
    public void run() {
        LoginLayout layout = owner.layout;
        if (!endProgress(layout, needLogo)) {
            return;
        }
        // Only a UserInfo reply carries a token; any other reply passes null.
        String token = response instanceof UserInfo ? ((UserInfo) response).token : null;
        layout.activity.runOnUiThread(new LoginResultRunnable(this, response, token, true));
    }
}

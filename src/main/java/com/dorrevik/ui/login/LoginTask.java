package com.dorrevik.ui.login;

import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserInfo;

/**
 * Applies a login reply: after the auto-login's progress has shown long enough, unless the user switched
 * account meanwhile.
 */
final class LoginTask implements Runnable {
    final AuthResultCallback owner;
    private final boolean needLogo;
    private final ResTO response;

    LoginTask(AuthResultCallback owner, boolean needLogo, ResTO response, String userName, boolean skipCheck) {
        this.owner = owner;
        this.needLogo = needLogo;
        this.response = response;
    }

    @Override
    public void run() {
        LoginLayout layout = owner.layout;
        if (needLogo) {
            if (!layout.hideWaitingDialog()) {
                return;
            }
        } else {
            layout.activity.runOnUiThread(new DismissLoadingRunnable(layout));
        }
        String token = response instanceof UserInfo ? ((UserInfo) response).token : null;
        layout.activity.runOnUiThread(new LoginResultRunnable(this, response, token, true));
    }
}

/*
 * Takes login results and hands each one to a new worker thread, so no handling runs on the
 * calling thread. Successes go to LoginSuccessTask and failures to LoginFailureTask, and both
 * receive this callback so they can reach the layout.
 */
package com.dorrevik.ui.login;

import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;

/**
 * Callback for authentication result.
 */
final class AuthResultCallback implements ResponseCallback {
    final LoginLayout layout;
    private final boolean rememberAccount;
    private final String userName;

    AuthResultCallback(LoginLayout parent, boolean remember, String name) {
        layout = parent;
        rememberAccount = remember;
        userName = name;
        // skipCheck is false for every instance built by this constructor.
        skipCheck = false;
    }

    /**
     * Static accessor for a callback's layout.
     */
    private static LoginLayout layoutOf(AuthResultCallback callback) {
        return callback.layout;
    }
    
    /**
     * Handles the response on a worker thread.
     */
    private void handleLoginResponse(ResTO response) {
        new Thread(new LoginSuccessTask(this, rememberAccount, response, userName, skipCheck)).start();
    }
    private final boolean skipCheck;

    @Override
    public void onSuccess(Object obj) {
        ResTO response = (ResTO) obj;
        // Each response starts its own thread, and nothing here waits for the thread or limits how
        // many run.
        new Thread(new LoginSuccessTask(this, rememberAccount, response, userName, skipCheck)).start();
    }

    @Override
    public void onFailure(Throwable t) {
        // The failure task gets the remember flag and the throwable, but not the username.
        new Thread(new LoginFailureTask(this, rememberAccount, t)).start();
    }
}

package com.dorrevik.ui.login;

/** Reports a login that could not reach the server, as LoginSuccessTask does a reply. */
final class LoginFailureTask implements Runnable {
    final AuthResultCallback owner;
    private final boolean needLogo;
    private final Throwable error;

    LoginFailureTask(AuthResultCallback owner, boolean needLogo, Throwable error) {
        this.owner = owner;
        this.needLogo = needLogo;
        this.error = error;
    }

    @Override
    public void run() {
        LoginLayout layout = owner.layout;
        // Nothing is reported if the user switched account while the progress showed. Otherwise
        // the error goes to the UI thread.
        if (LoginSuccessTask.endProgress(layout, needLogo)) {
            layout.activity.runOnUiThread(new LoginErrorRunnable(this, error));
        }
    }
}

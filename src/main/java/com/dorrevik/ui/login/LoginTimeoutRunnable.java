package com.dorrevik.ui.login;

import android.view.View;

/** Hides the login screen's error once it has been shown long enough. */
final class LoginTimeoutRunnable implements Runnable {
    final LoginWaitThread thread;

    LoginTimeoutRunnable(LoginWaitThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.layout.errorLayer.setVisibility(View.GONE);
    }
}

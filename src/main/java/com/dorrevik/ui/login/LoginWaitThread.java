package com.dorrevik.ui.login;

final class LoginWaitThread extends Thread {
    final LoginLayout layout;
    private volatile boolean running = true;

    private LoginWaitThread(LoginLayout loginLayout) {
        this.layout = loginLayout;
    }

    LoginWaitThread(LoginLayout loginLayout, byte b) {
        this(loginLayout);
    }

    public final void cancel() {
        this.layout.errorHider = null;
        this.running = false;
    }

    @Override
    public final void run() {
        // Wait until three seconds have passed since errorShowTime or the thread is cancelled
        while (this.running && System.currentTimeMillis() - this.layout.errorShowTime < 3000L) {
            try {
                // Polling every 500 ms means cancel() ends the wait within about half a second; an
                // interrupt alone does not end the loop.
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // After cancel() nothing is posted to the UI thread.
        if (this.running) {
            this.layout.activity.runOnUiThread(new LoginTimeoutRunnable(this));
            this.layout.errorHider = null;
        }
    }
}

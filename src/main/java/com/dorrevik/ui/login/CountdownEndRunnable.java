package com.dorrevik.ui.login;

import android.view.View;

/** Hides the retrieve-password error once it has been shown long enough. */
final class CountdownEndRunnable implements Runnable {
    final CountdownThread thread;

    CountdownEndRunnable(CountdownThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.accountLayout.errorLayer.setVisibility(View.GONE);
    }
}

package com.dorrevik.ui.account;

import android.view.View;

/** Hides the security-question error once it has been shown long enough. */
final class HideDialogErrorTask implements Runnable {
    final SecurityErrorTimer timer;

    HideDialogErrorTask(SecurityErrorTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.owner.errorLayer.setVisibility(View.GONE);
    }
}

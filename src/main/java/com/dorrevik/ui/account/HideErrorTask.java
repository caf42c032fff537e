package com.dorrevik.ui.account;

import android.view.View;

/** Hides the recharge error once it has been shown long enough. */
final class HideErrorTask implements Runnable {
    final RechargeErrorTimer timer;

    HideErrorTask(RechargeErrorTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.owner.errorLayer.setVisibility(View.GONE);
    }
}

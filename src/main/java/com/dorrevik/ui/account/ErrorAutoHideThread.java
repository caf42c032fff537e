/*
 * Background timer that hides PaymentCheckDialog's floating error layer once about three seconds
 * pass without a newer error. Each showError resets owner.lastErrorTime, so the wait stretches,
 * and while owner.hideTimer is set no second thread starts.
 */
package com.dorrevik.ui.account;

import android.view.View;

/**
 * 错误信息显示超时的控制
 * @see PaymentCheckDialog
 */
final class ErrorAutoHideThread extends Thread {
    private volatile boolean running = true;
    final PaymentCheckDialog owner;

    ErrorAutoHideThread(PaymentCheckDialog owner) {
        this.owner = owner;
    }

    public final void cancel() {
        // Clearing owner.hideTimer lets the next showError start a fresh thread.
        owner.hideTimer = null;
        running = false;
    }

    @Override
    public final void run() {
        // 错误提示显示满3秒且未被取消时，隐藏浮动的错误提示
        while (running
                && (System.currentTimeMillis() - owner.lastErrorTime) < 3000L) {
            try {
                sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (running) {
            // The visibility change is posted to the UI thread because this code runs on the
            // background thread.
            owner.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    owner.errorLayer.setVisibility(View.GONE);
                }
            });

            owner.hideTimer = null;
        }
    }
}

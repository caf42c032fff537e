/*
 * Background thread that waits until three seconds have passed since the owner's lastErrorTime,
 * polling every 500 ms. It then posts a HideErrorTask to the UI thread and clears the owner's
 * errorTimer. cancel stops it early without posting, and running is volatile so the loop sees a
 * cancel made from another thread.
 */
package com.dorrevik.ui.account;

final class RechargeErrorTimer extends Thread {
    final RechargeEntryView owner;
    private volatile boolean running = true;

    private RechargeErrorTimer(RechargeEntryView rechargeEntryView) {
        this.owner = rechargeEntryView;
    }

    RechargeErrorTimer(RechargeEntryView rechargeEntryView, byte b) {
        this(rechargeEntryView);
    }

    public final void cancel() {
        this.owner.errorTimer = null;
        this.running = false;
    }

    @Override
    public final void run() {
        while (this.running && System.currentTimeMillis() - this.owner.lastErrorTime < 3000) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (this.running) {
            this.owner.activity.runOnUiThread(new HideErrorTask(this));
            this.owner.errorTimer = null;
        }
    }
}

/*
 * Background thread that hides a SecurityQuestionDialog's error layer. It polls every 500 ms until
 * three seconds have passed since the owner's lastErrorTime, then posts a HideDialogErrorTask to
 * the UI thread and clears the owner's errorTimer.
 */
package com.dorrevik.ui.account;

final class SecurityErrorTimer extends Thread {
    final SecurityQuestionDialog owner;
    private boolean running = true;

    private SecurityErrorTimer(SecurityQuestionDialog securityQuestionDialog) {
        this.owner = securityQuestionDialog;
    }

    SecurityErrorTimer(SecurityQuestionDialog securityQuestionDialog, byte b) {
        this(securityQuestionDialog);
    }

    /**
     * Clears the owner's reference first so that a later showError starts a new thread; the loop
     * then exits without posting.
     */
    public final void cancel() {
        this.owner.errorTimer = null;
        this.running = false;
    }

    @Override
    public final void run() {
        // lastErrorTime is reread on each pass, so a newer error pushes the hide back; the hide
        // can come up to about 500 ms after the three seconds.
        while (this.running && System.currentTimeMillis() - this.owner.lastErrorTime < 3000) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (this.running) {
            this.owner.activity.runOnUiThread(new HideDialogErrorTask(this));
            this.owner.errorTimer = null;
        }
    }
}

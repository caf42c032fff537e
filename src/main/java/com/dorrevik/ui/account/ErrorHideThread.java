/*
 * Background thread that waits until the dialog's latest error has stood for three seconds,
 * checking every half second, and then posts HideErrorRunnable to the UI thread unless it was
 * cancelled first.
 */
package com.dorrevik.ui.account;

final class ErrorHideThread extends Thread {
    private volatile boolean running = true;
    final ChangePasswordDialog dialog;

    private ErrorHideThread(ChangePasswordDialog dialog) {
        this.dialog = dialog;
    }

    ErrorHideThread(ChangePasswordDialog view, byte b) {
        this(view);
    }

    /**
     * Setting dialog.hideTimer to null lets the next showError start a fresh thread. Setting
     * running to false ends the loop and skips the post.
     */
    public final void cancel() {
        dialog.hideTimer = null;
        running = false;
    }

    @Override
    public final void run() {
        // Wait until the error has been shown for three seconds, then hide it
        while (running) {
            // Example: an error at 0 ms and another at 2000 ms make the loop wait until about 5000
            // ms, to within the 500 ms poll.
            long time = System.currentTimeMillis() - dialog.lastErrorTime;
            if (time >= 3000L) {
                break;
            }
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (running) {
            dialog.activity.runOnUiThread(new HideErrorRunnable(this));
            dialog.hideTimer = null;
        }
    }
}

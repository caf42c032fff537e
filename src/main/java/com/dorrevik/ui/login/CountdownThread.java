package com.dorrevik.ui.login;

/**
 * Waits until three seconds have passed since the error was shown, then runs
 * the follow-up on the UI thread.
 */
final class CountdownThread extends Thread {
    final RetrievePasswordDialog accountLayout;
    /**
     * whether the thread is usable
     */
    private volatile boolean running = true;

    /**
     * Instances are built only through the byte-argument constructor, whose byte is ignored.
     */
    private CountdownThread(RetrievePasswordDialog layout) {
        accountLayout = layout;
    }

    CountdownThread(RetrievePasswordDialog layout, byte ignored) {
        this(layout);
    }

    /**
     * stop the thread
     */
    public final void stopRunning() {
        // The delay is cancelled before the flag is cleared.
        accountLayout.cancelDelayCountDown();
        running = false;
    }

    @Override
    public final void run() {
        // The 3000 ms count from errorShownAt, which is reread on every pass, so a newer error
        // restarts the wait. With 500 ms polls, the follow-up can run up to about 500 ms late.
        long timeout = 3 * 1000;
        while (running) {
            if (System.currentTimeMillis() - accountLayout.errorShownAt < timeout) {
                try {
                    // wait partly 500ms for fail timeout
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt does not end the loop; only the flag or the timeout does.
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        // When stopRunning cleared the flag during the wait, the follow-up is skipped.
        if (running) {
            accountLayout.activity.runOnUiThread(new CountdownEndRunnable(this));
            accountLayout.cancelDelayCountDown();
        }
    }

}

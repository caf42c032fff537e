/*
 * Runs the countdown on a daemon thread that sleeps a second per step, while each step's label
 * change is posted to the activity's UI thread; the button is only enabled again when the step for
 * zero is shown.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.widget.TextView;

/** Disables the get-code button and counts down on it for a minute, then lets it send again. */
public class SmsCountdownThread extends Thread {

    private final Activity activity;
    private final TextView button;

    public SmsCountdownThread(Activity activity, TextView button) {
        this.activity = activity;
        this.button = button;
        setDaemon(true);
    }

    @Override
    public void run() {
        // 61 steps, from 60 down to 0; an interrupt during a sleep ends the loop with no further
        // step shown.
        for (int left = 60; left >= 0; left--) {
            final int seconds = left;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(seconds);
                }
            });
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    void show(int seconds) {
        button.setEnabled(seconds == 0);
        if (seconds > 0) {
            button.setText(String.valueOf(seconds));
        } else {
            button.setText(R.string.dcn_get_code);
        }
    }
}

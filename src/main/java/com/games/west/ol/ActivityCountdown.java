/*
 * A countdown that, once it finishes and the base class has done its own finish handling, calls
 * showPendingNews on its CardActivity.
 */
package com.games.west.ol;

import com.melrolio.util.Countdown;

class ActivityCountdown extends Countdown {
    ActivityCountdown(CardActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    final CardActivity activity;

    @Override
    public void onFinish() {
        super.onFinish();
        activity.showPendingNews();
    }
}

/*
 * Back handler for the card options. It returns to the first step (20004).
 */
package com.unionpay.uppay.view;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.util.Formatter;

/** Back from the card options: the step before them (20004). */
final class OptionAttachCallback implements Runnable {
    final OptionListView owner;
    final PayActivity activity;

    OptionAttachCallback(OptionListView owner, PayActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The registry caches 20004, so the first step comes back as the user left it.
        activity.setContentView(Formatter.getOptionData(activity).views.getView(20004));
    }
}

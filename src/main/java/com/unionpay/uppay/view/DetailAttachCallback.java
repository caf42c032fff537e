/*
 * Back handler for the order screen. It returns to the card payment step (20001).
 */
package com.unionpay.uppay.view;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.util.Formatter;

/** Back from the order: the card payment (20001). */
final class DetailAttachCallback implements Runnable {
    final OrderDetailView owner;
    final PayActivity activity;

    DetailAttachCallback(OrderDetailView owner, PayActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The registry caches 20001, so the same view, with the PIN digits already entered, comes
        // back. setContentView also clears the back handler.
        activity.setContentView(Formatter.getOptionData(activity).views.getView(20001));
    }
}

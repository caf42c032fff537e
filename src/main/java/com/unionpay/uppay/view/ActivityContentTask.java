/*
 * Runnable that CardPaymentView installs as the activity's back handler; when run, it picks a view
 * from the shared OptionData registry by the bound-card flag and the payment view's card mode, and
 * sets that view as the activity content.
 */
package com.unionpay.uppay.view;

import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.OptionData;
import com.unionpay.uppay.util.Formatter;

final class ActivityContentTask implements Runnable {
    final CardPaymentView outer;
    final PayActivity activity;

    ActivityContentTask(CardPaymentView outerView, PayActivity activity) {
        this.outer = outerView;
        this.activity = activity;
    }

    @Override
    public final void run() {
        OptionData optionData = Formatter.getOptionData(activity);
        View passwordView;

        // A bound card in card mode fails this test and takes the else branch. A bound card
        // outside card mode gets 20003. An unbound card is sorted by useStartView, then by
        // needVerify.
        if (!optionData.options.cardBound || !outer.cardMode) {
            if (optionData.options.cardBound && !outer.cardMode) {
                passwordView = optionData.views.getView(20003);
            } else if (optionData.options.useStartView) {
                passwordView = optionData.views.getStartView(activity);
            } else if (optionData.options.needVerify) {
                passwordView = optionData.views.getView(20010);
            } else {
                passwordView = optionData.views.getView(20004);
            }
        } else {
            passwordView = optionData.views.getView(20004);
        }

        activity.setContentView(passwordView);
    }
}

/*
 * Back on the card payment view: runs an ActivityContentTask for the hosting PayActivity directly
 * on the click.
 */
package com.unionpay.uppay.view;

import android.view.View;

import com.unionpay.uppay.PayActivity;

final class CardPaymentBackListener implements View.OnClickListener {
    final CardPaymentView owner;

    CardPaymentBackListener(CardPaymentView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        new ActivityContentTask(owner, (PayActivity) owner.getContext()).run();
    }
}

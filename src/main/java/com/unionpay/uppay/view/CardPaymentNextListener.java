package com.unionpay.uppay.view;

import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.util.Formatter;

/** Next or confirm: with all 6 PIN digits it goes on to the order (20005), otherwise it opens the keypad. */
final class CardPaymentNextListener implements View.OnClickListener {
    final CardPaymentView owner;

    CardPaymentNextListener(CardPaymentView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.selectedItems.size() < 6) {
            owner.showKeyboard();
            return;
        }
        PayActivity activity = (PayActivity) owner.getContext();
        activity.setContentView(Formatter.getOptionData(activity).views.getView(20005));
    }
}

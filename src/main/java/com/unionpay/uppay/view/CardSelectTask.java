package com.unionpay.uppay.view;

import android.app.Activity;

import com.unionpay.uppay.model.OptionData;
import com.unionpay.uppay.util.Formatter;

/**
 * Back handler installed by the card list. Like BackClickListener it stores the chosen card, but
 * it returns to the payment view with card mode on.
 */
final class CardSelectTask implements Runnable {
    final CardSelectView owner;

    CardSelectTask(CardSelectView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Activity context = (Activity) owner.getContext();
        OptionData optionData = Formatter.getOptionData(context);
        // The selected index is used directly as a position in cards and must be within range.
        int index = owner.cardListView.getSelectedIndex();
        CardPaymentView view = (CardPaymentView) Formatter.getOptionData(context).views.getView(20001);
        optionData.card = optionData.cards.get(index);
        view.refreshCardDetail();
        view.setCardMode(true);
        context.setContentView(view);
    }

}

/*
 * Click handler for a CardSelectView button: it makes the card at the list's selected index the
 * current card, refreshes the CardPaymentView registered under 20001 and shows it outside card
 * mode.
 */
package com.unionpay.uppay.view;

import android.app.Activity;
import android.view.View;

import com.unionpay.uppay.model.OptionData;
import com.unionpay.uppay.util.Formatter;

final class BackClickListener implements View.OnClickListener {
    final CardSelectView owner;

    BackClickListener(CardSelectView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Activity context = (Activity) owner.getContext();
        int index = owner.cardListView.getSelectedIndex();
        CardPaymentView view = (CardPaymentView) Formatter.getOptionData(context).views.getView(20001);
        OptionData od = Formatter.getOptionData(context);
        od.card = od.cards.get(index);
        view.refreshCardDetail();
        // False selects the switch-card title and the confirm label.
        view.setCardMode(false);
        context.setContentView(view);
    }
}

package com.unionpay.uppay.view;

import android.view.View;

import com.unionpay.uppay.task.RequestParams;
import com.unionpay.uppay.task.RequestTask;

/** Confirm on the order: keeps the chosen card in the pay state and sends the pay request. */
final class ConfirmClickListener implements View.OnClickListener {
    final OrderDetailView owner;

    ConfirmClickListener(OrderDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        OrderDetailView.saveSelectedCard(owner);
        new RequestTask(owner.getContext()).execute(new RequestParams());
    }
}

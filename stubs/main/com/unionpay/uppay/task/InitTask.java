// Billing stand-in for the UnionPay plug-in's init call: no payment server is reached; the pay state is filled
// from the order and the cards in the Intent that started PayActivity (extras merchantName, transAmount in fen,
// orderId, accountNumber2, merchantRemainingAmount, and cards: "number,name,type" each), then the first step is shown.
package com.unionpay.uppay.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.model.OptionData;
import com.unionpay.uppay.model.OrderInfo;
import com.unionpay.uppay.util.Formatter;
import com.unionpay.uppay.view.CardPaymentView;
import com.unionpay.uppay.view.LoadingView;

public final class InitTask extends AsyncTask<InitRequest, Void, Void> {
    private final PayActivity activity;

    public InitTask(Context context) {
        activity = (PayActivity) context;
    }

    @Override
    protected Void doInBackground(InitRequest... requests) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Intent intent = activity.getIntent();
        OptionData data = Formatter.getOptionData(activity);
        data.order = new OrderInfo(intent.getStringExtra("merchantName"), intent.getStringExtra("transAmount"),
                intent.getStringExtra("orderId"), intent.getStringExtra("accountNumber2"),
                intent.getStringExtra("merchantRemainingAmount"));
        String[] cards = intent.getStringArrayExtra("cards");
        for (int i = 0; cards != null && i < cards.length; i++) {
            String[] fields = cards[i].split(",");
            data.cards.add(new BankCardInfo(fields[0], fields[1], fields[2], String.valueOf(i)));
        }
        data.options.cardBound = !data.cards.isEmpty();
        data.options.useStartView = !data.options.cardBound;
        data.flow.express = data.options.cardBound;
        ((LoadingView) data.views.getView(20002)).stopAnimation();
        if (data.options.cardBound) {
            data.card = data.cards.get(0);
            CardPaymentView view = (CardPaymentView) data.views.getView(20001);
            view.refreshCardDetail();
            activity.setContentView(view);
        } else {
            activity.setContentView(data.views.getStartView(activity));
        }
    }
}

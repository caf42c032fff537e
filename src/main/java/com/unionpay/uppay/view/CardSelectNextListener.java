/*
 * Next on the card choice: runs a CardSelectTask for that view directly on the click.
 */
package com.unionpay.uppay.view;

import android.view.View;

final class CardSelectNextListener implements View.OnClickListener {
    final CardSelectView owner;

    CardSelectNextListener(CardSelectView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        new CardSelectTask(owner).run();
    }
}

package com.unionpay.uppay.widget;

import android.view.View;

final class CardSelectClickListener implements View.OnClickListener {

	final CardSelectView owner;

	CardSelectClickListener(CardSelectView o) {
		owner = o;
	}

	@Override
	public void onClick(View paramView) {

	}
}

package com.unionpay.uppay.widget;

import android.app.Activity;
import android.view.View;

/** The title bar's icon goes back, as the back key does. */
final class HintIconClickListener implements View.OnClickListener {
	final CardHintView owner;

	HintIconClickListener(CardHintView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		((Activity) owner.getContext()).onBackPressed();
	}
}

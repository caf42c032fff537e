/*
 * A click listener that holds the CardSelectView it was created for in a final field.
 */
package com.unionpay.uppay.widget;

import android.view.View;

final class CardSelectClickListener implements View.OnClickListener {

	final CardSelectView owner;

	CardSelectClickListener(CardSelectView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View paramView) {

	}
}

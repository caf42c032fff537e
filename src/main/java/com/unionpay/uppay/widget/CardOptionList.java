package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.LinearLayout;

import com.unionpay.uppay.model.BankCardInfo;

import java.util.List;

/** The cards of a card panel, one row each on the given row background. */
public final class CardOptionList extends LinearLayout {
	public CardOptionList(Context context, StateListDrawable itemBackground, List cards) {
		super(context);
		setOrientation(VERTICAL);
		for (Object card : cards) {
			CardItemView item = new CardItemView(context, (BankCardInfo) card);
			item.setBackgroundDrawable(itemBackground.getConstantState().newDrawable());
			addView(item);
		}
	}
}

/*
 * Shows one card as a checkable row: the card's name with its number masked. A tap stores the card
 * as the pay state's chosen card and asks each enclosing CardSelectView to redraw the selection.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.CheckedTextView;

import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.model.LayoutConfig;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.uppay.util.Formatter;
import com.unionpay.uppay.util.UiStrings;
import com.unionpay.uppay.view.CardSelectView;

/** One card in the card list: its name and masked number. Tapping it makes it the chosen card. */
public final class CardItemView extends CheckedTextView implements View.OnClickListener {
	private final BankCardInfo card;

	public CardItemView(Context context, BankCardInfo card) {
		super(context);
		this.card = card;
		String number = card.getId();
		// The id must have at least four characters or substring throws. For example,
		// "6222021234567890" is shown as "6222 **** 7890".
		setText(card.getName() + "  " + number.substring(0, 4) + " **** " + number.substring(number.length() - 4));
		setTextColor(UiStrings.textColor);
		setTextSize(UiStrings.normalTextSize);
		setPadding(LayoutConfig.padding, LayoutConfig.padding, LayoutConfig.padding, LayoutConfig.padding);
		// CardOptionList replaces this background with a copy of its own row drawable.
		setBackgroundDrawable(DrawableUtil.getDrawable(context, DrawableUtil.listItem));
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Formatter.getOptionData(getContext()).card = card;
		// The loop does not stop at the first CardSelectView it finds. It walks up to the root and
		// refreshes each one.
		for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof CardSelectView) {
				((CardSelectView) parent).refreshSelection();
			}
		}
	}
}

/*
 * Shows the order's remaining merchant amount in yuan. update must be called after the pay state's
 * order is set.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.TextView;

import com.unionpay.uppay.util.Formatter;
import com.unionpay.uppay.util.UiStrings;

/** The merchant's remaining amount under the card's number. */
public final class ExtraInfoView extends TextView {
	public ExtraInfoView(Context context) {
		super(context);
		setTextColor(UiStrings.infoTextColor);
		setTextSize(UiStrings.normalTextSize);
	}

	public void update() {
		// formatAmount moves the decimal point two places to the left, so "12345" becomes "123.45"
		// and "5" becomes "0.05". A value that is not a number throws NumberFormatException.
		String remaining = Formatter.getOptionData(getContext()).order.getMerchantRemainingAmount();
		setText(Formatter.formatAmount(remaining) + UiStrings.currencySuffix);
	}
}

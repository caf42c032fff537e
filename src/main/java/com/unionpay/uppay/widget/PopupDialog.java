/*
 * Shows two vertically stacked buttons in a dialog. The first is handled by the dialog itself; the
 * second goes straight to the caller's listener.
 */
package com.unionpay.uppay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.unionpay.uppay.util.Formatter;
import com.unionpay.uppay.util.UiStrings;

/** The card row's choices: another of the user's cards (the card list, 20003), or paying with a new card. */
public final class PopupDialog extends Dialog implements View.OnClickListener {
	public PopupDialog(Context context, View.OnClickListener newCardListener) {
		super(context);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.VERTICAL);
		Button otherCard = new Button(context);
		otherCard.setText(UiStrings.otherCardText);
		otherCard.setOnClickListener(this);
		buttons.addView(otherCard);
		Button newCard = new Button(context);
		newCard.setText(UiStrings.newCardText);
		// This tap skips this dialog's onClick, so nothing here dismisses the dialog for it.
		newCard.setOnClickListener(newCardListener);
		buttons.addView(newCard);
		setContentView(buttons);
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, then replaces the owner activity's whole content with view 20003 from
		// its option data.
		dismiss();
		// Needs an owner activity, since the next line dereferences it without a check.
		Activity activity = getOwnerActivity();
		activity.setContentView(Formatter.getOptionData(activity).views.getView(20003));
	}
}

package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.TextView;

/** A check row's label: tapping it toggles the row, as its box does. */
final class RowTextView extends TextView {
	RowTextView(CheckableRow owner, Context context) {
		super(context);
		setOnClickListener(new CheckIconClickListener(owner));
	}
}

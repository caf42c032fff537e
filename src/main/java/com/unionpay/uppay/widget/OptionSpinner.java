/*
 * Lays out a title cell beside a spinner in the default horizontal layout; the spinner lists the
 * given strings as simple spinner items, in array order.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.unionpay.uppay.util.UiStrings;

/** A titled drop-down over the given items (none when null). */
public final class OptionSpinner extends LinearLayout {
	public OptionSpinner(Context context, String title, String[] items) {
		super(context);
		addView(new CellText(context, UiStrings.normalTextSize, UiStrings.textColor, title));
		Spinner spinner = new Spinner(context);
		spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				items == null ? new String[0] : items));
		addView(spinner);
	}
}

package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.TextView;

/** A text of the plug-in's tables and labels. */
public final class CellText extends TextView {
	public CellText(Context context) {
		super(context);
	}

	public CellText(Context context, float textSize, int color, String text) {
		super(context);
		setTextSize(textSize);
		setTextColor(color);
		setText(text);
	}
}

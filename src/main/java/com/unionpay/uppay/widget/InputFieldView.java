package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

/** An input row: its EditText and the hint shown while it is empty. */
public final class InputFieldView extends LinearLayout {
	private final EditText editText;

	public InputFieldView(Context context) {
		super(context);
		editText = new EditText(context);
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public EditText getEditText() {
		return editText;
	}

	/** Empties the field and shows the hint. */
	public void setHintText(String hint) {
		editText.setText(null);
		editText.setHint(hint);
	}

	public void setHintTextColor(int color) {
		editText.setHintTextColor(color);
	}
}

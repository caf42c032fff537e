/*
 * Builds a grid of equal-width keys shown in a bottom popup. Every key reports to one shared
 * listener, which tells the keys apart by their Integer tags.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.unionpay.uppay.model.LayoutConfig;

/** The PIN keypad at the bottom of the screen. Each key's tag is its digit, -1 for delete or -2 for done. */
public final class PopupKeyboard extends PopupWindow {
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "完成" };

	public PopupKeyboard(Context context, View.OnClickListener listener) {
		super(context);
		LinearLayout keys = new LinearLayout(context);
		keys.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < KEYS.length; i++) {
			// Every third key starts a new row, so the twelve keys form four rows: 1-3, 4-6, 7-9,
			// then delete, 0, done.
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				keys.addView(row);
			}
			Button key = new Button(context);
			key.setText(KEYS[i]);
			// Only indexes 9 and 11 hold non-digits; every other label parses, e.g. index 10 gives
			// 0.
			key.setTag(i == 9 ? -1 : i == 11 ? -2 : Integer.parseInt(KEYS[i]));
			key.setOnClickListener(listener);
			// Width 0 with weight 1 splits each row evenly among its three keys.
			row.addView(key, new LinearLayout.LayoutParams(0, LayoutConfig.BUTTON_HEIGHT, 1));
		}
		setContentView(keys);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void show(View anchor) {
		// Zero offsets keep the popup flush against the bottom of the anchor's window.
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}

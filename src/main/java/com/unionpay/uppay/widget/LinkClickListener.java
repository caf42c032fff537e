package com.unionpay.uppay.widget;

import android.content.Context;
import android.view.View;

/** A check row's link label: tapping it toggles the row. */
final class LinkClickListener implements View.OnClickListener {
	final CheckableRow owner;
	final Context context;

	LinkClickListener(CheckableRow owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		owner.setChecked(!owner.isChecked());
	}
}

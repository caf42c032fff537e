/*
 * Flips the row's checked field, then redraws the icon so it shows the new state.
 */
package com.unionpay.uppay.widget;

import android.view.View;

final class CheckIconClickListener implements View.OnClickListener {
	final CheckableRow owner;

	CheckIconClickListener(CheckableRow owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.checked = !owner.checked;
		owner.updateIcon();
	}
}

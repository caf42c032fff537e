/*
 * Full-screen dialog with a title area and an optional close button. After the layout is set, it
 * scales the margins of the title and close areas, sends btnClose to onBackPressed, and makes both
 * setTitle overloads write to the layout's title TextView.
 */
package com.games.west.ol.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.games.westol.R;

public class FullscreenDialog extends BaseDialog {


	public FullscreenDialog(Context context, int layoutId) {
		super(context, R.style.theme_fullscreenDialog, layoutId);
	}

	@Override
	protected void onCreateContent() {
		super.onCreateContent();
		// These are 480-pixel-wide values; on a 720-pixel screen the title gets a left margin of
		// 33 and a width of 156.
		setMargins(R.id.title, 22, 104, 0);
		setMargins(R.id.closeLayout, 0, 52, 0);
		View view = findViewById(R.id.btnClose);
		if (view != null)
			view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnClose)
			onBackPressed();
	}

	@Override
	public final void setTitle(int titleId) {
		getTitleView().setText(titleId);
	}

	@Override
	public final void setTitle(CharSequence title) {
		getTitleView().setText(title);
	}

	private TextView getTitleView() {
		return (TextView) findViewById(R.id.title);
	}
}

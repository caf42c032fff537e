/*
 * Dialog base class with template hooks. onCreate calls onCreateContent and then initViews.
 * onStart registers the dialog with PageNavigator and starts a DialogTicker that calls onTick
 * about once a second. onStop unregisters the dialog, stops the ticker and calls onRelease.
 */
package com.melrolio.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public class BaseDialog extends Dialog implements View.OnClickListener {

	private Runnable ticker = new DialogTicker(this);

	/**
	 * Bound to the looper of the thread that constructs the dialog. DialogTicker reposts through
	 * it.
	 */
	protected Handler handler = new Handler();

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	protected void onCreateContent() {

	}

	protected void initViews() {

	}

	protected void refreshView() {

	}

	protected void onRelease() {

	}

	protected void onAttached() {

	}

	protected void onTick() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateContent();
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		PageNavigator.register(this);
		handler.post(ticker);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PageNavigator.unregister(this);
		// The ticker reposts itself, so without this removal onTick would keep running after the
		// dialog stops.
		handler.removeCallbacks(ticker);
		onRelease();
	}

}

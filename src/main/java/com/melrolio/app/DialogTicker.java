/*
 * Calls the dialog's onTick, then reposts itself on the dialog's handler one second later, so it
 * repeats until its callbacks are removed.
 */
package com.melrolio.app;

class DialogTicker implements Runnable {

	final BaseDialog dialog;

	DialogTicker(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.onTick();
		dialog.handler.postDelayed(this, 1000);
	}
}

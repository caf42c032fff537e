/*
 * Sends the dialog's back key to RetrievePasswordDialog.goBack and reports whether a previous page
 * was shown.
 */
package com.dorrevik.ui.login;

import com.dorrevik.widget.menu.BackHandler;

/**
 * 重置向导的返回键处理器
 */
final class BackPressHandler implements BackHandler {
	final RetrievePasswordDialog dialog;

	BackPressHandler(RetrievePasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	final public boolean handleBack() {
		return dialog.goBack();
	}
}

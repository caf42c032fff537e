/*
 * On every dismissal, including a cancel, this stops listening for SMS and hides the loading
 * indicator.
 */
package com.dorrevik.ui.login;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final LoginLayout layout;

    DialogDismissListener(LoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        layout.unregisterSmsReceiver();
        layout.dismissLoading();
    }
}

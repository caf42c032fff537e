/*
 * Wraps dismissLoading in a Runnable so it can be posted and run later.
 */
package com.dorrevik.ui.login;

final class DismissLoadingRunnable implements Runnable {
    final LoginLayout layout;

    DismissLoadingRunnable(LoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.dismissLoading();
    }
}

package com.dorrevik.ui.login;

import com.dorrevik.widget.menu.BackHandler;

/** The login dialog's back key: the login layout goes back one step. */
final class LoginBackHandler implements BackHandler {
    final LoginLayout layout;

    LoginBackHandler(LoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean handleBack() {
        // When goBack() returns false, BaseDialog cancels the dialog.
        return layout.goBack();
    }
}

package com.dorrevik.ui.login;

import com.dorrevik.widget.menu.FormValidator;

/** FormValidator backed by the login layout's prerequisite check. */
final class FormValidatorImpl implements FormValidator {
    final LoginLayout layout;

    FormValidatorImpl(LoginLayout layoutRef) {
        layout = layoutRef;
    }

    @Override
    public final boolean handleBack() {
        return layout.goBack();
    }
}

/*
 * The done key on the security dialog's password field runs that dialog's password check.
 */
package com.dorrevik.ui.account;

final class PasswordActionListener extends EditorDoneListener {
    final SecurityQuestionDialog dialog;

    PasswordActionListener(SecurityQuestionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    void submit() {
        dialog.checkPassword();
    }
}

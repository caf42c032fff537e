/*
 * The done key on the new-password step starts the password reset.
 */
package com.dorrevik.ui.login;

final class PasswordEditorAction extends StepEditorAction {

    PasswordEditorAction(RetrievePasswordDialog dialog) {
        super(dialog);
    }

    @Override
    void next() {
        dialog.resetPassword();
    }
}

/*
 * The done key on the account step checks the entered account.
 */
package com.dorrevik.ui.login;

final class AccountEditorAction extends StepEditorAction {

    AccountEditorAction(RetrievePasswordDialog dialog) {
        super(dialog);
    }

    @Override
    void next() {
        dialog.checkAccount();
    }
}

/*
 * The done key on the code step checks the entered verification code.
 */
package com.dorrevik.ui.login;

final class CodeEditorAction extends StepEditorAction {

    CodeEditorAction(RetrievePasswordDialog dialog) {
        super(dialog);
    }

    @Override
    void next() {
        dialog.checkCode();
    }
}

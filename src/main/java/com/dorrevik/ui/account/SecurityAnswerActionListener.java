/*
 * The done key on the answer field either verifies an answer or binds a new one, depending on the
 * dialog's usePhoneVerify flag.
 */
package com.dorrevik.ui.account;

final class SecurityAnswerActionListener extends EditorDoneListener {
    final SecurityQuestionDialog dialog;

    SecurityAnswerActionListener(SecurityQuestionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    void submit() {
        if (dialog.usePhoneVerify) {
            dialog.verifyAnswer();
        } else {
            dialog.bindSecurityAnswer();
        }
    }
}

/*
 * The done key on the security-question step checks the answer.
 */
package com.dorrevik.ui.login;

final class QuestionEditorAction extends StepEditorAction {

    QuestionEditorAction(RetrievePasswordDialog dialog) {
        super(dialog);
    }

    @Override
    void next() {
        dialog.checkAnswer();
    }
}

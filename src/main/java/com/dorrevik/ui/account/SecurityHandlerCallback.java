/*
 * Receives QuestionPickerDialog's pick message and writes the chosen question into the security
 * dialog. Other messages return false for the Handler to handle.
 */
package com.dorrevik.ui.account;

import android.os.Handler;
import android.os.Message;

/** The question picked in QuestionPickerDialog goes into the question field. */
final class SecurityHandlerCallback implements Handler.Callback {
    final SecurityQuestionDialog dialog;

    SecurityHandlerCallback(SecurityQuestionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == QuestionPickerDialog.QUESTION_PICKED) {
            dialog.questionInput.setText((String) msg.obj);
            // This runs after the text is set, so the answer filter follows the newly chosen
            // question.
            dialog.updateAnswerFilter();
            return true;
        }
        return false;
    }
}

/*
 * The done key on the change-password form's field submits that dialog.
 */
package com.dorrevik.ui.account;

final class PasswordEditorListener extends EditorDoneListener {
    final ChangePasswordDialog dialog;

    PasswordEditorListener(ChangePasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    void submit() {
        dialog.submit();
    }
}

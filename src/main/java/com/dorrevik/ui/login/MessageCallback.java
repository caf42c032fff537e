/*
 * Handles message 100007 from AccountAdapter; other messages return false so the Handler's own
 * handling gets them.
 */
package com.dorrevik.ui.login;

import android.os.Handler;
import android.os.Message;

import com.dorrevik.to.UserInfo;

/** A saved account chosen in the account list fills the retrieve-password account step. */
final class MessageCallback implements Handler.Callback {
    final RetrievePasswordDialog dialog;

    MessageCallback(RetrievePasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100007) {
            UserInfo user = (UserInfo) msg.obj;
            dialog.accountInput.setText(user.userName);
            // This moves the cursor to the end of the filled-in name.
            dialog.accountInput.setSelection(dialog.accountInput.length());
            return true;
        }
        return false;
    }
}

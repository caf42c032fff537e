/*
 * Handler callback that fills the login form from a UserInfo carried in msg.obj. Three message
 * codes are handled: 100007, 100013 and 100014. Only 100007 reports the message as consumed. The
 * other two return false, so Handler also passes them to its own handleMessage.
 */
package com.dorrevik.ui.login;

import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;

import com.dorrevik.to.UserInfo;

/**
 * 登录相关消息处理class.
 */
final class LoginMessageCallback implements Handler.Callback {
    final LoginLayout layout;

    LoginMessageCallback(LoginLayout parent) {
        layout = parent;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Set to false in every branch except 100007.
        boolean retval = true;
        // Fills both fields and moves each caret to the end of its text.
        if (msg.what == 100007) {
            // fill in the account and move the cursors to the end
            UserInfo user = (UserInfo) msg.obj;
            layout.nameInput.setText(user.userName);
            layout.passwordInput.setText(user.password);
            // Selection needs a Spannable; text that is not Spannable is left with its caret where
            // it was.
            if (layout.passwordInput.getText() != null) {
                CharSequence text = layout.passwordInput.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
            if (layout.nameInput.getText() != null) {
                CharSequence text = layout.nameInput.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        } else if (msg.what == 100013) {
            // fill in the account and log in
            UserInfo user = (UserInfo) msg.obj;
            layout.nameInput.setText(user.userName);
            // Fills the form, puts the name caret at the end of the name, and starts a login at
            // once.
            layout.nameInput.setSelection(user.userName.length());
            layout.passwordInput.setText(user.password);
            layout.loginAction();
            // false lets Handler's own handleMessage also see this message.
            retval = false;
        } else if (msg.what == 100014) {
            // fill in the account only
            UserInfo user = (UserInfo) msg.obj;
            layout.nameInput.setText(user.userName);
            // Fills the form the same way but does not start a login.
            layout.nameInput.setSelection(user.userName.length());
            layout.passwordInput.setText(user.password);
            retval = false;
        } else {
            // Unknown codes are left to Handler's own handleMessage.
            retval = false;
        }
        return retval;
    }
}

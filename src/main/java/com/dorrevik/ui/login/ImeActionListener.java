/*
 * Starts a login from the keyboard's Done action. It hides the soft keyboard and then calls the
 * layout's loginAction.
 */
package com.dorrevik.ui.login;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Listener for IME action done events.
 */
final class ImeActionListener implements TextView.OnEditorActionListener {
    final LoginLayout layout;

    ImeActionListener(LoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_DONE is consumed. Any other action returns false, so the view's default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm =
                    (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before loginAction is called.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            layout.loginAction();
            return true;
        }
        return false;
    }
}

/*
 * Reacts only to the keyboard's done action. It hides the keyboard, runs the step's next, and
 * consumes the event; any other action returns false so default handling continues.
 */
package com.dorrevik.ui.login;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/** The keyboard's done key on a retrieve-password step goes on as the step's button does. */
abstract class StepEditorAction implements TextView.OnEditorActionListener {
    final RetrievePasswordDialog dialog;

    StepEditorAction(RetrievePasswordDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Each subclass maps the done key to its step's check.
     */
    abstract void next();

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            next();
            return true;
        }
        return false;
    }
}

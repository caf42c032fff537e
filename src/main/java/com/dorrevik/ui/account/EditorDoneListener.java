package com.dorrevik.ui.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's done key on a form's last field submits the form, as its button does. */
abstract class EditorDoneListener implements TextView.OnEditorActionListener {

    abstract void submit();

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit();
        }
        return false;
    }
}

package com.dorrevik.ui.login;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/** The keyboard's done key on this step goes on as its button does. */
final class CodeEditorAction implements TextView.OnEditorActionListener {
    final RetrievePasswordDialog dialog;

    CodeEditorAction(RetrievePasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            dialog.checkCode();
            return true;
        }
        return false;
    }
}

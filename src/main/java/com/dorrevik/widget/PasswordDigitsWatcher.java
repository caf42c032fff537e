package com.dorrevik.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Drops the characters that a password may not hold as they are typed. */
public class PasswordDigitsWatcher implements TextWatcher {

    private final EditText input;
    private final String allowed;

    public PasswordDigitsWatcher(EditText input, String allowed) {
        this.input = input;
        this.allowed = allowed;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The loop walks from the end, so a delete does not shift characters still to be checked.
        // Each delete calls this watcher again on the shorter text, so the length is checked anew
        // at every step. With "abc" allowed, "ab#c" becomes "abc".
        for (int i = s.length() - 1; i >= 0; i--) {
            if (i < s.length() && allowed.indexOf(s.charAt(i)) < 0) {
                s.delete(i, i + 1);
            }
        }
    }
}

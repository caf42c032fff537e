/*
 * Keeps a clear button in step with an input: the constructor sets the button's first visibility
 * and click handler, afterTextChanged updates it on each edit, and a click empties the input.
 */
package com.dorrevik.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/** Shows the clear button of an input while it holds text; the button empties it. */
public class ClearButtonWatcher implements TextWatcher, View.OnClickListener {

    private final EditText input;
    private final View clearButton;

    /**
     * The constructor does not add itself as the input's TextWatcher; the caller has to, or the
     * button never hides or shows after this first check.
     */
    public ClearButtonWatcher(EditText input, View clearButton) {
        this.input = input;
        this.clearButton = clearButton;
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(input.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        input.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}

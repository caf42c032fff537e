/*
 * Opens the plug-in's own PIN keypad when a touch on the PIN field ends.
 */
package com.unionpay.uppay.view;

import android.view.MotionEvent;
import android.view.View;

final class InputTouchListener implements View.OnTouchListener {
    final CardPaymentView owner;

    InputTouchListener(CardPaymentView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.showKeyboard();
        }
        // Consuming every event keeps the field's own touch handling from running, so the system
        // keyboard is not opened by the touch.
        return true;
    }
}

package com.dorrevik.widget.menu;

import android.app.Dialog;
import android.content.Context;

/** The SDK's dialog: the back key goes to its form first, and cancels the dialog when the form has no step to go back to. */
public class BaseDialog extends Dialog {

    private BackHandler backHandler;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * setBackHandler calls this too. A dialog has one handler, and a later one replaces it.
     */
    public void setCallback(BackHandler handler) {
        backHandler = handler;
    }

    public void setBackHandler(BackHandler handler) {
        setCallback(handler);
    }

    @Override
    public void onBackPressed() {
        // With no handler, or with no step left, the key acts as in Dialog and cancels.
        if (backHandler == null || !backHandler.handleBack()) {
            super.onBackPressed();
        }
    }
}

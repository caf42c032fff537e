package com.dorrevik.widget.popup;

import android.content.Context;
import android.widget.TextView;

/** The welcome line shown in a toast after a login. */
public class WelcomeToast extends TextView {

    public WelcomeToast(Context context, String text) {
        super(context);
        setText(text);
    }
}

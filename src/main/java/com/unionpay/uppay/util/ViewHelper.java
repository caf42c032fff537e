/*
 * Hides the soft keyboard before the activity changes its screen.
 */
package com.unionpay.uppay.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class ViewHelper {
    private ViewHelper() {
    }

    /** Hides the soft keyboard before the activity changes its screen. */
    public static void prepare(Context context) {
        InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context must be an Activity. The decor view's window token lets the call hide the
        // keyboard whichever view has focus, and flag 0 adds no conditions.
        input.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
    }
}

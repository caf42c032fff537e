/*
 * Dialog with the zoom theme whose window background is transparent, so only the inflated layout
 * is drawn.
 */
package com.games.west.ol.dialog;

import android.content.Context;

import com.games.westol.R;

public class ZoomDialog extends BaseDialog {
    public ZoomDialog(Context context, int layoutId) {
        super(context, R.style.theme_zoomDialog, layoutId);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}

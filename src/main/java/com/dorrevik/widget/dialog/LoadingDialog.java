package com.dorrevik.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** A progress dialog that shows what the SDK is waiting for. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}

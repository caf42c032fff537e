package com.dorrevik.ui.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.dorrevik.DorrevikError;
import com.dorrevik.util.R;

/** A login dialog closed before a login tells the game that the login was canceled (code 100). */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final LoginLayout layout;
    private final Activity activity;

    DialogCancelListener(LoginLayout layout, Activity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (!LoginLayout.loginSuccess && layout.loginCallback != null) {
            layout.loginCallback.onLoginError(new DorrevikError(100, activity.getString(R.string.dcn_cancel_login)));
        }
    }
}

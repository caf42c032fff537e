package com.dorrevik.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.util.R;

/** The session's token is no longer valid: its button ends the platform session, and the game logs in again. */
public class TokenErrorDialog extends Dialog implements View.OnClickListener {

    private final String message;

    public TokenErrorDialog(Context context, String message) {
        super(context, R.style.dcn_dialog_login);
        this.message = message;
        setContentView(R.layout.dcn_token_error_dialog);
        setCancelable(false);
        ((TextView) findViewById(R.id.dcn_message)).setText(message);
        findViewById(R.id.dcn_confirm_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        Dorrevik.getInstance().onTokenError(message);
    }
}

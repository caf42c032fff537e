package com.dorrevik.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.util.R;

public final class LoginProgressDialog extends Dialog implements View.OnClickListener {
    private LayoutInflater inflater;
    private LoginLayout layout;
    private View view;

    /**
     * Expects at least one entry in layout.savedUsers; the first saved user's name is shown.
     */
    public LoginProgressDialog(Context context, int i, LoginLayout loginLayout) {
        super(context, i);
        this.inflater = LayoutInflater.from(context);
        this.layout = loginLayout;
        this.view = this.inflater.inflate(R.layout.dcn_login_progress, null);
        ((TextView) this.view.findViewById(R.id.dcn_name)).setText(this.layout.savedUsers.get(0).userName);
        setContentView(this.view);
        this.view.findViewById(R.id.dcn_switch_account).setOnClickListener(this);
        // Back presses and outside taps cannot dismiss it, so the switch-account button is the way
        // out here.
        setCancelable(false);
    }

    @Override
    public final void onClick(View view) {
        this.layout.resetLogin();
    }
}

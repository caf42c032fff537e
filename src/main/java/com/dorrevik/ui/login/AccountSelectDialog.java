/*
 * Dialog that lists the guest accounts held in UserStore, using the dcn_select_account layout. The
 * account list is read once in the constructor, and the ListView is filled by an AccountAdapter
 * built from this dialog. The exit view is the only click it handles; it closes the dialog.
 */
package com.dorrevik.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dorrevik.storage.UserStore;
import com.dorrevik.util.R;

import java.util.List;

/**
 * 选择用户列表对话框.
 */
public final class AccountSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * 本地用户账号列表.
     */
    List accounts;
            Context context;
    Handler handler;

    /**
     * Creates a new dialog.
     */
    public AccountSelectDialog(Context context, int theme, Handler handler) {
        super(context, theme);
        this.context = context;
        this.handler = handler;
        // Read once here, so accounts added to the store later do not appear in this dialog
        // instance.
        this.accounts = UserStore.getInstance(this.context).getGuests();
        this.inflater = LayoutInflater.from(this.context);
        // Inflated with no parent and then set as the dialog's whole content.
        contentView = this.inflater.inflate(R.layout.dcn_select_account, null);
        setContentView(contentView);
        listView = (ListView) contentView.findViewById(R.id.dcn_accounts);
        // The adapter receives this dialog, which holds the accounts list and the inflater as
        // package-visible fields.
        adapter = new AccountAdapter(this, (byte) 0);
        listView.setAdapter(adapter);
        contentView.findViewById(R.id.dcn_exit).setOnClickListener(this);
    }

    LayoutInflater inflater;
    private View contentView;
    private ListView listView;
    AccountAdapter adapter;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks from any other view id are ignored.
        if (id == R.id.dcn_exit) {
            dismiss();
        }
    }
}

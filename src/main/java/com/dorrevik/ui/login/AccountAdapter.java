/*
 * Lists the AccountSelectDialog's saved accounts and reads its list on every call, so the list's
 * current contents are shown. Clicking a row sends that row's UserInfo to the dialog's handler and
 * closes the dialog.
 */
package com.dorrevik.ui.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;

/** The saved accounts; choosing one hands it to the form (message 100007). */
final class AccountAdapter extends BaseAdapter {
    final AccountSelectDialog dialog;

    AccountAdapter(AccountSelectDialog dialog, byte ignored) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return dialog.accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return dialog.accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given. The click listener is set again below, so a
        // reused row sends its new account, not the old one.
        View row = convertView != null ? convertView : dialog.inflater.inflate(R.layout.dcn_select_account_item, parent, false);
        final UserInfo user = (UserInfo) getItem(position);
        ((TextView) row.findViewById(R.id.dcn_name)).setText(user.userName);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.handler.obtainMessage(100007, user).sendToTarget();
                dialog.dismiss();
            }
        });
        return row;
    }
}

/*
 * Dialog that only displays the inflated "about" layout. Its back button is the only control wired
 * to a listener, and it dismisses the dialog.
 */
package com.dorrevik.ui.more;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrevik.util.R;

/**
 * 关于弹出框
 */
public final class MoreAboutDialog extends Dialog implements View.OnClickListener {
    /**
     * 构造MoreAboutDialog类的实例
     * @param context 上下文
     * @param theme 主题
     */
    public MoreAboutDialog(Context context, int theme) {
        super(context, theme);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.dcn_more_about, null);
        setContentView(root);
        root.findViewById(R.id.dcn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back button's id is the only one handled, so clicks from other views are ignored.
        int id = v.getId();
        if (id == R.id.dcn_back) {
            dismiss();
        }
    }
}

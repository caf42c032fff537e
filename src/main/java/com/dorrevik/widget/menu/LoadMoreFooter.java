package com.dorrevik.widget.menu;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dorrevik.util.R;

/** The last row of a list while more pages may come. */
public class LoadMoreFooter extends TextView {

    public LoadMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.dcn_loading);
    }

    public void showNoNetwork() {
        setText(R.string.dcn_load_more_message);
    }
}

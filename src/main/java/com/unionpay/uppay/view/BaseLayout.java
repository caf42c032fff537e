package com.unionpay.uppay.view;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.unionpay.uppay.model.OptionData;
import com.unionpay.uppay.util.Formatter;

/** A pay step's screen, with its activity and the pay state. */
public class BaseLayout extends RelativeLayout {
    protected Context mContext;
    protected Context context;
    protected final OptionData payState;

    public BaseLayout(Context context) {
        super(context);
        this.mContext = context;
        this.context = context;
        this.payState = Formatter.getOptionData(context);
    }

    /** Makes the step's buttons usable again when the step is shown. */
    protected final void setupButtons(Button next, Button back) {
        next.setEnabled(true);
        back.setEnabled(true);
    }
}

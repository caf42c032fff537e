package com.unionpay.uppay.view;

import android.content.Context;

/** The start of the normal flow, paying with a card that is not bound: the title and the steps. */
public final class NormalPayView extends CustomStepView {
    public NormalPayView(Context context) {
        super(context);
    }

    /** Redraws the steps for the current flow. */
    public void refresh() {
        steps.refresh(20004);
    }
}

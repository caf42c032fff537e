package com.unionpay.uppay.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.unionpay.uppay.util.UiStrings;
import com.unionpay.uppay.widget.CardHintView;
import com.unionpay.uppay.widget.StepIndicator;

/** The first pay step (20004): the title and the steps. */
public class CustomStepView extends LinearLayout {
    final StepIndicator steps;

    public CustomStepView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(UiStrings.BACKGROUND_COLOR);
        addView(new CardHintView(context, UiStrings.TITLE_CARD_PAY, (byte) 0));
        steps = new StepIndicator(context, 20004);
        addView(steps);
    }

    /** Drops the step's views when the flow leaves it for the normal pay view. */
    public void release() {
        removeAllViews();
    }
}

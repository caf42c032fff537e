/*
 * Forwards the CompoundButton's checked changes, including ones made by setChecked, to one
 * SlipSwitchListener that may be set or replaced at any time.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/** An on/off switch that tells its listener when it is flipped. */
public class SlipSwitch extends CompoundButton implements CompoundButton.OnCheckedChangeListener {

    private SlipSwitchListener listener;

    public SlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The switch is its own checked listener; a later setOnCheckedChangeListener would replace
        // it and stop the SlipSwitchListener calls.
        setOnCheckedChangeListener(this);
    }

    public void setOnSwitchListener(SlipSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean on) {
        if (listener != null) {
            listener.onSwitchChanged(this, on);
        }
    }
}

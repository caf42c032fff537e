/*
 * Hosts the pay steps: it starts on a LoadingView, and every later screen goes through
 * setContentView, which also drops the previous screen's back handler. A step that wants its own
 * back behaviour must register it with setBackHandler after it is shown. The back key then runs
 * that handler instead of the default action.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.unionpay.uppay.model.OptionData;
import com.unionpay.uppay.view.LoadingView;

/** The plug-in's host activity: it shows the loading screen, then the pay steps, and runs their back handlers. */
public final class PayActivity extends Activity {
    /**
     * Created with the field initialisers, before onCreate runs, so each activity instance has its
     * own pay state and view registry.
     */
    public final OptionData optionData = new OptionData(this);
    private Runnable backHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new LoadingView(this));
    }

    @Override
    public void setContentView(View view) {
        backHandler = null;
        super.setContentView(view);
    }

    public void setBackHandler(Runnable handler) {
        backHandler = handler;
    }

    @Override
    public void onBackPressed() {
        if (backHandler != null) {
            backHandler.run();
        } else {
            super.onBackPressed();
        }
    }
}

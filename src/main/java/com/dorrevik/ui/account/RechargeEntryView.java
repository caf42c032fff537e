/*
 * Builds the panel where a user types a recharge amount, checks it, and hands the order on to
 * SdkActivity. The constructor inflates the layout, reads the product and order details from the
 * bundle, and wires the buttons. confirm validates the input, starts SdkActivity with the amount
 * and the same order details, then closes the parent dialog. Error text appears in an overlay that
 * a RechargeErrorTimer thread hides about three seconds after the latest error; lastErrorTime and
 * errorTimer are shared between the two.
 */
package com.dorrevik.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.menu.BaseDialog;

/**
 * 充值金额输入面板，负责收集充值金额。
 * 支持3秒自动隐藏的错误提示。
 */
public final class RechargeEntryView implements View.OnClickListener {
    private CallbackListener listener;
    /**
     * Package-visible because RechargeErrorTimer posts back to the UI thread through it.
     */
    Activity activity;
    private View errorExit;
    /**
     * Overlay toggled by showError, hideError and the overlay's close control.
     */
    View errorLayer;
    private EditText valueInput;
    private LayoutInflater inflater;
    private BaseDialog dialog;
    private RelativeLayout rootView;
    private Button cancelButton;
    private Button confirmButton;
    private TextView errorMessage;

    /** 充值金额 */
    private float money;
    /** 产品名称 */
    private String productName;
    /** 额外信息 */
    private String extInfo;
    /** 订单号 */
    private String orderNo;
    private Handler handler;
    /** 错误层自动隐藏定时器 */
    RechargeErrorTimer errorTimer;
    /** 错误层最后一次显示时间（毫秒） */
    long lastErrorTime;
    private static final long HIDE_DELAY_MS = 3000L;

    /**
     * 构造充值金额输入面板。
     *
     * @param activity 上下文Activity
     * @param dialog   父级对话框引用
     * @param listener 充值回调监听器
     * @param bundle   传入参数，包含 KEY_MONEY、KEY_PRDUCTNAME、KEY_EXTINFO、KEY_OEDER_NO
     */
    public RechargeEntryView(Activity activity, BaseDialog dialog, CallbackListener listener, Bundle bundle) {
        this.activity = activity;
        this.dialog = dialog;
        this.listener = listener;
        // Bundle.getFloat gives 0.0 when KEY_MONEY is absent; confirm replaces this value with the
        // typed amount.
        this.money = bundle.getFloat("KEY_MONEY");
        this.productName = bundle.getString("KEY_PRDUCTNAME");
        this.extInfo = bundle.getString("KEY_EXTINFO");
        this.orderNo = bundle.getString("KEY_OEDER_NO");
        this.inflater = LayoutInflater.from(this.activity);
        // Inflated without a parent; getRootView exposes it so the caller can place it.
        this.rootView = (RelativeLayout) this.inflater.inflate(R.layout.dcn_recharge_user_enter, null);
        this.valueInput = (EditText) this.rootView.findViewById(R.id.dcn_user_enter_value);
        this.valueInput.setOnEditorActionListener(new RechargeEnterActionListener(this));
        this.rootView.findViewById(R.id.dcn_recharge_user_enger_exit).setOnClickListener(this);
        this.cancelButton = (Button) this.rootView.findViewById(R.id.dcn_cancel_button);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton = (Button) this.rootView.findViewById(R.id.dcn_confirm_button);
        this.confirmButton.setOnClickListener(this);
        this.errorLayer = this.rootView.findViewById(R.id.dcn_error_layer);
        this.errorMessage = (TextView) this.rootView.findViewById(R.id.dcn_error_message);
        this.errorExit = this.rootView.findViewById(R.id.dcn_error_exit);
        this.errorExit.setOnClickListener(this);
    }
    /**
     * Hides the overlay and stops the timer. cancel also clears errorTimer, so the next showError
     * starts a fresh thread.
     */
    private void hideError() {
        this.errorLayer.setVisibility(View.GONE);
        if (this.errorTimer != null) {
            this.errorTimer.cancel();
        }
    }
    private void showError(String message) {
        // When Util.showTokenError returns true, the overlay is left untouched and no timer
        // starts.
        if (!Util.showTokenError(this.activity, message)) {
            this.errorLayer.setVisibility(View.VISIBLE);
            this.errorMessage.setText(message);
            // Updating the timestamp on every call extends a running timer, because the timer
            // measures three seconds from the latest error, not the first.
            this.lastErrorTime = System.currentTimeMillis();
            // Only one timer thread runs at a time; the thread clears this field itself when it
            // finishes.
            if (this.errorTimer == null) {
                this.errorTimer = new RechargeErrorTimer(this, (byte) 0);
                this.errorTimer.start();
            }
        }
    }
    final void confirm() {
        // Stored in a static field before validation, so SdkActivity can reach this listener once
        // it is started.
        SdkActivity.callbackListener = this.listener;
        String inputValue = this.valueInput.getText().toString();
        // An empty field or a lone dot is rejected before parsing.
        if (!inputValue.isEmpty() && !".".equals(inputValue)) {
            String cleanedValue = inputValue;
            // 最多保留两位小数
            if (cleanedValue.indexOf(".") != -1 && cleanedValue.length() - cleanedValue.indexOf(".") > 2) {
                cleanedValue = inputValue.substring(0, inputValue.indexOf(".") + 3);
            }
            this.money = Float.valueOf(cleanedValue).floatValue();
            // The accepted range is strictly between 0 and 100000. "0", "0.00" and "100000" all
            // show the error, while ".5" parses to 0.5 and passes.
            if (this.money <= 0.0f || this.money >= 100000.0f) {
                showError(this.activity.getString(R.string.dcn_recharge_user_enter_error_value));
                return;
            }
            Intent intent = new Intent();
            // The order details are passed through unchanged from the constructor bundle under the
            // same keys, with KEY_POSITION set to 2.
            intent.putExtra("KEY_POSITION", 2);
            intent.putExtra("KEY_MONEY", this.money);
            intent.putExtra("KEY_PRDUCTNAME", this.productName);
            intent.putExtra("KEY_EXTINFO", this.extInfo);
            intent.putExtra("KEY_OEDER_NO", this.orderNo);
            intent.setClass(this.activity, SdkActivity.class);
            this.activity.startActivity(intent);
            // The parent dialog closes only after SdkActivity has been started.
            this.dialog.dismiss();
        } else {
            showError(this.activity.getString(R.string.dcn_recharge_user_enter_error_value));
        }
    }
    public final RelativeLayout getRootView() {
        return this.rootView;
    }
    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        // The exit icon and the cancel button both just close the dialog without calling the
        // listener.
        if (viewId == R.id.dcn_recharge_user_enger_exit) {
            this.dialog.dismiss();
        } else if (viewId == R.id.dcn_cancel_button) {
            this.dialog.dismiss();
        } else if (viewId == R.id.dcn_confirm_button) {
            confirm();
        } else if (view == this.errorExit) {
            this.errorLayer.setVisibility(View.GONE);
            if (this.errorTimer != null) {
                this.errorTimer.cancel();
            }
        }
    }
}

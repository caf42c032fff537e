package com.dorrevik;

import android.app.Activity;
import android.os.Bundle;

import com.dorrevik.ui.account.RechargeEntryView;
import com.dorrevik.ui.login.LoginLayout;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.menu.BaseDialog;

import java.util.UUID;

/** The SDK's entry: the game's account session on the Dorrevik platform. */
public class Dorrevik {

    public static boolean isPaused;
    private static Dorrevik instance;

    final String merchantId;
    final String appId;
    final String serverSeqNum;
    final String appKey;
    private boolean showIconAfterLogin;
    private int initLocation;

    private Dorrevik(String merchantId, String appId, String serverSeqNum, String appKey) {
        this.merchantId = merchantId;
        this.appId = appId;
        this.serverSeqNum = serverSeqNum;
        this.appKey = appKey;
    }

    public static Dorrevik getInstance(Activity activity, String merchantId, String appId, String serverSeqNum,
            String appKey) {
        instance = new Dorrevik(merchantId, appId, serverSeqNum, appKey);
        return instance;
    }

    public static Dorrevik getInstance() {
        return instance;
    }

    public void showDorrevikIconAfterLogined(boolean show) {
        showIconAfterLogin = show;
    }

    public void setInitLocation(int location) {
        initLocation = location;
    }

    // the platform's floating icon is drawn by the SDK's own overlay, which this build does not ship
    public void showFloatingButton() {
    }

    // the unread count is shown on the floating icon, which this build does not ship
    public void initLocalUnReadMsgNum(int count) {
    }

    public void clearGuestMemberId() {
    }

    public void openLoginDialog(Activity activity, CallbackListener listener) {
        LoginLayout.isDestroyed = false;
        BaseDialog dialog = new BaseDialog(activity, R.style.dcn_dialog_login);
        LoginLayout layout = new LoginLayout(activity, dialog, listener);
        dialog.setContentView(layout.getRootView());
        dialog.show();
        layout.autoLogin();
    }

    /** the recharge: the amount is entered, then the payment channel takes it */
    public void openPaymentDialog(Activity activity, float amount, String productName, String extInfo,
            CallbackListener listener) {
        Bundle order = new Bundle();
        order.putFloat("KEY_MONEY", amount);
        order.putString("KEY_PRDUCTNAME", productName);
        order.putString("KEY_EXTINFO", extInfo);
        order.putString("KEY_OEDER_NO", UUID.randomUUID().toString().replace("-", ""));
        BaseDialog dialog = new BaseDialog(activity, R.style.dcn_dialog_login);
        dialog.setContentView(new RechargeEntryView(activity, dialog, listener, order).getRootView());
        dialog.show();
    }

    public void logout(Activity activity, CallbackListener listener) {
        LoginLayout.loginSuccess = false;
        Util.cleanUserTO(activity);
    }

    public void pause() {
        isPaused = true;
    }

    public void resume(Activity activity) {
        isPaused = false;
    }

    public void destroy() {
        LoginLayout.isDestroyed = true;
        instance = null;
    }
}

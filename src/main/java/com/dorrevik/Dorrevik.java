package com.dorrevik;

import android.app.Activity;

import com.dorrevik.ui.login.LoginLayout;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.menu.BaseDialog;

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
    private int unreadMessages;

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

    public void initLocalUnReadMsgNum(int count) {
        unreadMessages = count;
    }

    public int getUnreadMessages() {
        return unreadMessages;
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

package com.dorrevik;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.net.ApiUrls;
import com.dorrevik.ui.account.RechargeEntryView;
import com.dorrevik.ui.login.LoginLayout;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.menu.BaseDialog;
import com.melrolio.platform.PlatformManager;

import java.util.UUID;

/** The SDK's entry: the game's account session on the Dorrevik platform. */
public class Dorrevik {

    /**
     * Static, so it is shared by every session: pause() sets it and resume() clears it.
     */
    public static boolean isPaused;
    private static Dorrevik instance;

    final String merchantId;
    final String appId;
    final String serverSeqNum;
    final String appKey;
    private boolean showIconAfterLogin;
    private int initLocation;
    private final Activity activity;
    private CallbackListener loginListener;
    private FrameLayout floatingIcon;
    private TextView unreadCount;

    private Dorrevik(Activity activity, String merchantId, String appId, String serverSeqNum, String appKey) {
        this.activity = activity;
        this.merchantId = merchantId;
        this.appId = appId;
        this.serverSeqNum = serverSeqNum;
        this.appKey = appKey;
    }

    /**
     * Each call builds a new session and replaces the one the no-argument getInstance() returns.
     */
    public static Dorrevik getInstance(Activity activity, String merchantId, String appId, String serverSeqNum,
            String appKey) {
        instance = new Dorrevik(activity, merchantId, appId, serverSeqNum, appKey);
        return instance;
    }

    /**
     * Null before the first getInstance with arguments, and after destroy().
     */
    public static Dorrevik getInstance() {
        return instance;
    }

    public void showDorrevikIconAfterLogined(boolean show) {
        showIconAfterLogin = show;
    }

    public void setInitLocation(int location) {
        initLocation = location;
    }

    /**
     * The platform's icon over the game after a login, at the place initLocation names: 1 top left, 2 top right,
     * 3 bottom left, 4 bottom right. It shows the unread message count; a tap opens the member center.
     */
    public void showFloatingButton() {
        // The icon is added only when the game asked for it, and only once: a second call while it
        // is shown adds nothing.
        if (!showIconAfterLogin || floatingIcon != null) {
            return;
        }
        int size = Util.getInt(activity, 48);
        floatingIcon = new FrameLayout(activity);
        TextView icon = new TextView(activity);
        icon.setBackgroundResource(R.drawable.dcn_floating_icon_normal);
        icon.setText(R.string.dcn_float_menu_ucenter);
        icon.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        floatingIcon.addView(icon, new FrameLayout.LayoutParams(size, size));
        unreadCount = new TextView(activity);
        unreadCount.setId(R.id.dcn_unread_msg_count);
        unreadCount.setBackgroundResource(R.drawable.dcn_badge_number_bg);
        unreadCount.setVisibility(View.GONE);
        floatingIcon.addView(unreadCount, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        floatingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatformManager.getInstance().open(activity);
            }
        });
        // Locations above 2 sit at the bottom and even ones on the right. So 4 gives BOTTOM|RIGHT
        // and 1 gives TOP|LEFT, and the unset value 0 gives TOP|RIGHT.
        int vertical = initLocation > 2 ? Gravity.BOTTOM : Gravity.TOP;
        int horizontal = initLocation % 2 == 0 ? Gravity.RIGHT : Gravity.LEFT;
        activity.addContentView(floatingIcon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, vertical | horizontal));
    }

    /**
     * Clearing the field lets showFloatingButton build the icon again after the next login.
     */
    private void hideFloatingButton() {
        if (floatingIcon != null) {
            ((ViewGroup) floatingIcon.getParent()).removeView(floatingIcon);
            floatingIcon = null;
        }
    }

    /** the unread messages on the floating icon; none is shown at 0 */
    public void initLocalUnReadMsgNum(int count) {
        // While no icon is shown the count is dropped, not kept for later.
        if (floatingIcon != null) {
            unreadCount.setText(String.valueOf(count));
            unreadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void clearGuestMemberId() {
    }

    public void openLoginDialog(Activity activity, CallbackListener listener) {
        // destroy() sets this flag; each new login dialog clears it first.
        LoginLayout.isDestroyed = false;
        // Kept so that onTokenError reports to the listener of the last login.
        loginListener = listener;
        BaseDialog dialog = new BaseDialog(activity, R.style.dcn_dialog_login);
        LoginLayout layout = new LoginLayout(activity, dialog, listener);
        dialog.setContentView(layout.getRootView());
        dialog.show();
        // The auto-login starts only once the dialog is shown with its layout in place.
        layout.autoLogin();
    }

    /** the recharge: the amount is entered, then the payment channel takes it */
    public void openPaymentDialog(Activity activity, float amount, String productName, String extInfo,
            CallbackListener listener) {
        Bundle order = new Bundle();
        order.putFloat("KEY_MONEY", amount);
        order.putString("KEY_PRDUCTNAME", productName);
        order.putString("KEY_EXTINFO", extInfo);
        // A fresh order number for each call: the 36-character UUID less its 4 hyphens, so 32 hex
        // digits.
        order.putString("KEY_OEDER_NO", UUID.randomUUID().toString().replace("-", ""));
        BaseDialog dialog = new BaseDialog(activity, R.style.dcn_dialog_login);
        dialog.setContentView(new RechargeEntryView(activity, dialog, listener, order).getRootView());
        dialog.show();
    }

    /**
     * Ends the session: the login flag and the stored user are cleared, and the icon is removed.
     */
    public void logout(Activity activity, CallbackListener listener) {
        LoginLayout.loginSuccess = false;
        Util.cleanUserTO(activity);
        hideFloatingButton();
    }

    /** the session's token is no longer valid: the session ends, and the game hears it as a login error */
    public void onTokenError(String message) {
        // The session ends first, so it is gone before the game hears of the error.
        logout(activity, null);
        if (loginListener != null) {
            loginListener.onLoginError(new DorrevikError(ApiUrls.TOKEN_ERROR_CODE, message));
        }
    }

    public void pause() {
        isPaused = true;
    }

    public void resume(Activity activity) {
        isPaused = false;
    }

    public void destroy() {
        LoginLayout.isDestroyed = true;
        hideFloatingButton();
        // After this, getInstance() returns null until the next call with arguments;
        // PollingService checks for that.
        instance = null;
    }
}

/*
 * Adapts the Dorrevik SDK to the framework's PlatformListener. The constructor builds the SDK
 * instance from DorrevikConfig, and the lifecycle hooks pass pause, resume and destroy on to it.
 * showLogin logs out first and then opens the SDK login dialog, whose results arrive in a
 * DorrevikLoginListener tied to this object. Every later SDK call is skipped once onDestroy has
 * cleared the instance.
 */
package com.melrolio.dorrevik;

import android.app.Activity;

import com.dorrevik.Dorrevik;
import com.melrolio.framework.util.Logger;
import com.melrolio.gameframework.PlatformListener;

public final class DorrevikLogin extends PlatformListener {

    public static void log(String text) {
        Logger.logDebug("dorrevik", text);
    }
    
    public static void logFormatted(String format, Object... args) {
        Logger.logDebugFormat("dorrevik", format, args);
    }

    private Dorrevik dorrevik;

    public DorrevikLogin(Activity activity) {
        super(15, activity);
        log("new DJLogin(), appID:" + DorrevikConfig.appId
                + ", merchantId:" + DorrevikConfig.merchantId + ", serverSeqNum"
                + DorrevikConfig.serverSeqNum);
        // DorrevikConfig is read only here, so changing it after construction does not reconfigure
        // this object.
        dorrevik = Dorrevik
                .getInstance(this.activity, DorrevikConfig.merchantId, DorrevikConfig.appId,
                        DorrevikConfig.serverSeqNum, DorrevikConfig.appKey);
        dorrevik.showDorrevikIconAfterLogined(DorrevikConfig.showIconAfterLogin);
        dorrevik.setInitLocation(DorrevikConfig.initLocation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logout runs before destroy so that the SDK instance still exists for the logout call.
        logout();
        if (dorrevik != null) {
            dorrevik.destroy();
            dorrevik = null;
        }
    }

    @Override
    protected void showLogin(boolean needChangeAccount) {
        log("showLogin");
        // Logging out first ends any current session before the login dialog opens.
        logout();
        login(needChangeAccount);
    }

    @Override
    protected void logout() {
        log("logout");
        if (dorrevik != null) {
            dorrevik.logout(activity, new LogoutCallback());
        }
    }

    @Override
    protected void login(boolean needChangeAccount) {
        log("login");
        if (dorrevik != null) {
            // Each dialog gets a new listener holding this object, so its results come back
            // through notifyLoginResult or notifyRelogin.
            dorrevik.openLoginDialog(activity, new DorrevikLoginListener(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dorrevik != null) {
            dorrevik.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dorrevik != null) {
            dorrevik.resume(activity);
        }
    }

}

package com.dorrevik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.widget.Toast;

import com.dorrevik.to.UserInfo;

public final class Util {

    public static int SCREEN_HEIGHT = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
    private static long lastClickTime;

    private Util() {
    }

    private static SharedPreferences session(Context context) {
        return context.getSharedPreferences("dorrevik_session", Context.MODE_PRIVATE);
    }

    /** the account logged in now */
    public static void saveUser(Context context, UserInfo user) {
        session(context).edit().putString("userName", user.userName).putString("userId", user.userId)
                .putLong("mid", user.mid).putString("token", user.token).commit();
    }

    public static void cleanUserTO(Context context) {
        session(context).edit().clear().commit();
    }

    public static int getInt(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // a server message about an expired token gets its own dialog in the SDK; this build shows it as any error
    public static boolean showTokenError(Context context, String message) {
        return false;
    }

    public static boolean checkNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isPhone(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}

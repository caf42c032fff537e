/*
 * Static helpers shared by the SDK screens. The logged-in account lives in one private preferences
 * file that saveUser writes, getUserTO reads and cleanUserTO empties. The other helpers load
 * images, convert units, check the network and input, and show toasts.
 */
package com.dorrevik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrevik.Dorrevik;
import com.dorrevik.net.ApiUrls;
import com.dorrevik.to.UserInfo;
import com.dorrevik.widget.dialog.TokenErrorDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class Util {

    public static int SCREEN_HEIGHT = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Uptime of the previous isFastDoubleClick call, shared by every caller in the process.
     */
    private static long lastClickTime;

    private Util() {
    }

    private static SharedPreferences session(Context context) {
        return context.getSharedPreferences("dorrevik_session", Context.MODE_PRIVATE);
    }

    /** the account logged in now */
    public static void saveUser(Context context, UserInfo user) {
        // commit writes synchronously, so a getUserTO right after this sees the new account.
        session(context).edit().putString("userName", user.userName).putString("userId", user.userId)
                .putLong("mid", user.mid).putString("token", user.token)
                .putString("securityQuestion", user.securityQuestion).putBoolean("phoneBound", user.phoneBound)
                .putBoolean("hasPayPassword", user.hasPayPassword).commit();
    }

    /**
     * With nothing stored, for example after cleanUserTO, the strings come back null, mid 0 and
     * both flags false.
     */
    public static UserInfo getUserTO(Context context) {
        SharedPreferences prefs = session(context);
        UserInfo user = new UserInfo();
        user.userName = prefs.getString("userName", null);
        user.userId = prefs.getString("userId", null);
        user.mid = prefs.getLong("mid", 0);
        user.token = prefs.getString("token", null);
        user.securityQuestion = prefs.getString("securityQuestion", null);
        user.phoneBound = prefs.getBoolean("phoneBound", false);
        user.hasPayPassword = prefs.getBoolean("hasPayPassword", false);
        return user;
    }

    public static Bitmap getUserDefaultIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.dcn_icon_default);
    }

    public static Bitmap getGameDefaultIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.dcn_icon_default);
    }

    /** shows the image at url in the view once it is fetched, the fallback when it can't be */
    public static void loadBitmap(Context context, final ImageView view, final String url, final Bitmap fallback) {
        // A null or empty url shows the fallback at once, without starting a thread.
        if (TextUtils.isEmpty(url)) {
            view.setImageBitmap(fallback);
            return;
        }
        // The download runs off the UI thread; only setImageBitmap is posted back through the
        // view.
        new Thread("loadBitmap") {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    // the fallback stays
                }
                // A failed read and an undecodable stream (decodeStream returns null) both end on
                // the fallback.
                final Bitmap shown = bitmap != null ? bitmap : fallback;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(shown);
                    }
                });
            }
        }.start();
    }

    public static void cleanUserTO(Context context) {
        session(context).edit().clear().commit();
    }

    /**
     * Converts dp to pixels, rounded half up: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int getInt(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** the server's answer for an expired token gets its own dialog, whose button ends the session; others are shown as errors */
    public static boolean showTokenError(Context context, String message) {
        // false tells the caller to show the message as an ordinary error; the dialog only opens
        // when there is a Dorrevik instance for its button to call.
        if (!ApiUrls.TOKEN_ERROR.equals(message) || Dorrevik.getInstance() == null) {
            return false;
        }
        new TokenErrorDialog(context, message).show();
        return true;
    }

    public static boolean checkNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isPhone(String text) {
        // Eleven digits with a leading 1; matches needs the whole string to fit, so surrounding
        // spaces fail.
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isFastDoubleClick() {
        // Each call records its time, so with taps 400 ms apart every tap after the first counts
        // as fast; the first call compares against 0.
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

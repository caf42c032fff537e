/*
 * Bridge between native game code and the Android side. Native code calls nativeInvoke with a
 * command number and a JSON string, which is parsed and either handled at once, with the result
 * JSON returned as a string, or posted to a Handler through CrossCallTask while an empty string is
 * returned. In the other direction, callNative passes a command and JSON to invokeNative and
 * parses the reply; the layer-name cache and rank lookups use it to fill chat text views. Static
 * state shared across calls covers the battle wake lock, the local notification counter and the
 * layer-name cache.
 */
package com.games.west.ol;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.games.west.ol.chat.ChatPanel;
import com.games.west.ol.help.HelpDialog;
import com.games.west.ol.news.NewsDialog;
import com.games.westol.R;
import com.melrolio.app.Application;
import com.melrolio.app.PageNavigator;
import com.melrolio.framework.cache.Cache;
import com.melrolio.framework.chat.ChatMessage;
import com.melrolio.framework.chat.ChatService;
import com.melrolio.framework.util.Logger;
import com.melrolio.framework.network.LoginManager;
import com.melrolio.gameframework.GameFramework;
import com.melrolio.gameframework.LocalNotification;
import com.melrolio.gameframework.ResourceManager;
import com.melrolio.message.MessageCenter;
import com.melrolio.platform.PlatformManager;
import com.melrolio.share.ShareHelper;
import com.melrolio.share.ShareType;
import com.melrolio.util.IoUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.Keep;

@Keep
public class CrossDelegate {
    /**
     * Created on the first enable and reused afterwards; stays null until a battle wake lock is
     * first requested.
     */
    private static PowerManager.WakeLock wakeLock;
    /**
     * Alarm id of the last scheduled local notification: command 1014 increments it before use, so
     * ids start at 1, and command 1015 resets it to 0 when it cancels them all.
     */
    private static int notificationId = 0;

    /**
     * Levels 1 to 5 map to green, blue, purple, yellow and orange; any other value, such as 0 or
     * 6, gets white.
     */
    public static int getLevelColor(int level) {
        int resId;
        switch (level) {
            case 1:
                resId = R.color.GAME_COLOR_GREE;
                break;
            case 2:
                resId = R.color.GAME_COLOR_BLUE;
                break;
            case 3:
                resId = R.color.GAME_COLOR_PURPLE;
                break;
            case 4:
                resId = R.color.GAME_COLOR_YELLOW;
                break;
            case 5:
                resId = R.color.GAME_COLOR_ORANGE;
                break;
            default:
                resId = R.color.GAME_COLOR_WHITE;
                break;
        }
        return GameFramework.getColor(resId);
    }

    /**
     * Built from the running package name; Locale.ENGLISH keeps the formatting independent of the
     * device locale.
     */
    private static String getStoreUrl() {
        return String.format(Locale.ENGLISH, "https://play.google.com/store/apps/details?id=%s",
                CardActivity.instance.getPackageName());
    }

    /**
     * Sends the layer and rank to native command 2003. Returns null when the native reply is empty
     * or not JSON, and an empty string when the reply has no RankStr.
     */
    static String queryRankString(int layer, int rank) {
        JSONObject arg = new JSONObject();
        try {
            arg.put("LdLayer", layer);
            arg.put("LdRank", rank);
        } catch (JSONException ignored) {
        }
        JSONObject ret = callNative(2003, arg);
        return ret == null ? null : ret.optString("RankStr");
    }

    /**
     * Non-empty platform text is kept as is; null or empty text is replaced by a localized string
     * chosen by status: 0 success, 3 login failure, 4 account failure, 5 repeated content, any
     * other status unknown error.
     */
    static String resolveShareMessage(int status, String message) {
        if (TextUtils.isEmpty(message)) {
            int strId;
            switch (status) {
                case 0:
                    strId = R.string.SNSShare_PostSuccess;
                    break;
                case 3:
                    strId = R.string.SNSShare_LoginFail;
                    break;
                case 4:
                    strId = R.string.SNSShare_TwitterAccountFail;
                    break;
                case 5:
                    strId = R.string.SNSShareError_RepeatContent;
                    break;
                default:
                    strId = R.string.SNSShareError_UnknownError;
                    break;
            }
            message = GameFramework.getString(strId);
        }
        return message;
    }

    /**
     * The session key must be a decimal int, or parseInt throws NumberFormatException; it is shown
     * in upper-case base 36, so a key of 12345 becomes 9IX.
     */
    private static String buildShareText(String message) {
        return GameFramework.getFormattedString(R.string.SNSShare_SharedTxt,
                Integer.toString(Integer.parseInt(LoginManager.getInstance().getSessionKey()), 36).toUpperCase(),
                getStoreUrl());
    }

    /**
     * The cache is keyed by the Integer layer id; when it delivers the name, RankTextCallback adds
     * the rank and sets the text.
     */
    private static void requestLayerName(TextView textView, int layerId, int rank) {
        layerCache.get(Integer.valueOf(layerId), new RankTextCallback(rank, textView));
    }

    /**
     * A missing LdLayer or LdRank in the message info is read as 0.
     */
    public static void bindLayerRank(TextView textView, ChatMessage message) {
        requestLayerName(textView, message.info.optInt("LdLayer"), message.info.optInt("LdRank"));
    }

    private static void shareToPlatform(ShareType platform, String dialogTitle) {
        ShareHelper.share(platform, new ShareCallback(dialogTitle));
    }

    private static void logAndroid(String fmt, Object... params) {
        Logger.logDebug("android", String.format(fmt, params));
    }

    /**
     * The lock is acquired only when not already held, so repeated enables do not stack; release
     * loops until isHeld is false so extra acquisitions of a counted lock are undone too.
     * Disabling before any enable does nothing.
     */
    private static void setBattleWakeLock(boolean enable) {
        if (enable) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) CardActivity.instance.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Battle");
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (wakeLock != null) {
            while (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Null, empty or malformed JSON gives null rather than an exception, so callers must allow for
     * a null object.
     */
    private static JSONObject parseJsonObject(String json) {
        JSONObject obj = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                obj = new JSONObject(json);
            }
        } catch (JSONException ignored) {
        }
        return obj;
    }

    // Commands whose result goes back to native run synchronously; the rest go to the UI thread.
    private static boolean shouldPostToHandler(int command, JSONObject params) {
        boolean postToHandler;
        switch (command) {
            // These six are exactly the handleAction cases that build a result object;
            // CrossCallTask drops results, so moving one of them to the posted path would lose its
            // reply.
            case 1003:
            case 1010:
            case 1017:
            case 1024:
            case 1026:
            case 1028:
                postToHandler = false;
                break;
            default:
                postToHandler = true;
                break;
        }
        return postToHandler;
    }

    /**
     * Runs the action for a command number. Only commands that report back return an object; all
     * others return null, as do unknown numbers. Commands that read params throw JSONException or
     * NullPointerException when params is null or a required key is missing.
     */
    static JSONObject handleAction(int command, JSONObject params) throws IOException, JSONException {
        JSONObject ret = null;
        String tmp;
        switch (command) {
            case 1007:
                CardActivity.instance.startPurchase();
                break;
            case 1008:
                CardActivity.instance.stopPurchase();
                break;
            case 1009:
                CardActivity.instance.doPurchase(params);
                break;
            case 1014: {
                LocalNotification notification = new LocalNotification();
                notificationId++;
                notification.setIconId(R.drawable.app_icon);
                notification.setTitle(GameFramework.getString(R.string.app_name));
                notification.setAlarmId(notificationId);
                notification.setMessage(params.getString("Content"));
                int oneDay = 24 * 60 * 60 * 1000;
                // Time is in seconds, and the 1000L factor keeps the product in long. A negative
                // delay moves forward one day at a time until it is non-negative: Time -3600 gives
                // -3,600,000 ms, and adding 86,400,000 gives 82,800,000 ms, 23 hours ahead.
                long delay = params.getInt("Time") * 1000L;
                while (delay < 0) {
                    delay += oneDay;
                }
                notification.setDelay(delay);
                notification.setIntent(Application.getLaunchIntent());
                notification.show(CardActivity.instance);
            }
            break;
            case 1015:
                notificationId = 0;
                LocalNotification.cancelAll(CardActivity.instance);
                break;
            case 1016:
                break;
            case 1000:
                MessageCenter.show();
                break;
            case 1001:
                MessageCenter.hide();
                break;
            case 1002:
                NewsDialog.showNotice(CardActivity.instance, null);
                break;
            case 1003:
                ret = new JSONObject();
                ret.put("unread", MessageCenter.getUnread());
                break;
            case 1004:
                ChatService.getInstance().start();
                break;
            case 1005:
                ChatService.getInstance().stop();
                break;
            case 1006: {
                PlayerState state = PlayerState.getInstance();
                state.level = params.getInt("Level");
                state.minLevel = params.getInt("minLevel");
                String user = params.optString("user");
                // An empty or missing user keeps the name stored earlier.
                if (!TextUtils.isEmpty(user)) {
                    PlayerState.getInstance().userName = user;
                }
                ChatPanel.open(CardActivity.instance);
            }
            break;
            case 1012:
                new HelpDialog(CardActivity.instance, params.getString("Title"),
                        params.getString("URL")).show();
                break;
            case 1013:
                tmp = params.getString("URL");
                // String.replace swaps every literal occurrence, not format specifiers:
                // "help?l=%d&g=%s" with language 2 and game id abc becomes "help?l=2&g=abc".
                tmp = tmp.replace("%d", String.valueOf(IoUtil.getLanguageId()));
                tmp = tmp.replace("%s", LoginManager.getInstance().getGameId());
                new HelpDialog(CardActivity.instance, params.getString("Title"), tmp).show();
                break;
            case 1010: {
                ret = new JSONObject();
                String fmt = params.getString("Format");
                int secs = params.getInt("Time");
                // Converting to milliseconds in long keeps large values such as 3,000,000 seconds
                // from overflowing int; DateFormat applies the pattern given in Format.
                long msecs = secs * 1000L;
                ret.put("Time", DateFormat.format(fmt, msecs));
            }
            break;
            case 1017: {
                ret = new JSONObject();
                String word = params.getString("Word");
                boolean clean = GameFramework.containsNoBadWords(word);
                // 1 means the word passed the bad-word check; 0 means it failed.
                ret.put("Result", clean ? 1 : 0);
            }
            break;
            case 1018:
                setBattleWakeLock(params.getInt("Enable") != 0);
                break;
            case 1019:
                break;
            case 1020:
                params.getString("Type");
                String pi = params.getString("Param");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("VD", LoginManager.getInstance().getDeviceId());
                map.put("TI", LoginManager.getInstance().getSessionKey());
                map.put("PI", pi);
                break;
            case 1021:
                // The text and icon path are set as ShareHelper parameters before the share call;
                // getCanonicalPath may throw IOException, which goes up to the caller.
                ShareHelper.setParam("content", buildShareText(params.getString("msg")));
                ShareHelper.setParam("weibo.pic", ResourceManager.getFile("app_icon.png").getCanonicalPath());
                ShareHelper.setParam("weibo.appid", "YOUR_WEIBO_APP_ID");
                ShareHelper.setParam("weibo.appredirecturi", "http://redirect.example/sina/weibo.php");
                shareToPlatform(ShareType.SinaWeibo, params.getString("title"));
                break;
            case 1022:
                ShareHelper.setParam("content", buildShareText(params.getString("msg")));
                shareToPlatform(ShareType.SMS, params.getString("title"));
                break;
            case 1023:
                PageNavigator.dismissAll();
                break;
            case 1024:
                if (GameFramework.isSNSLogin()) {
                    GameFramework.SNSLogin(params.getInt("Fake") != 0);
                }
                ret = new JSONObject();
                // The result is the login state read after the optional SNSLogin call.
                ret.put("result", GameFramework.isSNSLogin() ? 1 : 0);
                break;
            case 1025:
                GameFramework.SNSLogout();
                break;
            case 1026: {
                boolean shown = GameFramework.SNSShowLogin(params.getInt("Fake") != 0);
                ret = new JSONObject();
                ret.put("result", shown ? 1 : 0);
            }
            break;
            case 1027:
                GameFramework.SNSShowMain();
                break;
            case 1028:
                ret = new JSONObject();
                ret.put("result", GameFramework.getSnsLoginFlag() ? 1 : 0);
                break;
            case 1029:
                GameFramework.SNSShowToolBar(params.getInt("show") != 0);
                break;
            case 1030:
                GameFramework.SNSSetInGame(params.getInt("enter") != 0);
                break;
            case 1031:
                if (!GameFramework.SNSOnQuitConfirm()) {
                    GameFramework.ExitGame();
                }
                break;
            case 1032:
                PlatformManager.getInstance().open(CardActivity.instance);
                break;
        }
        return ret;
    }

    /**
     * Sends null when params is null; returns null when the native reply is null, empty or not a
     * JSON object.
     */
    static JSONObject callNative(int command, JSONObject params) {
        JSONObject r = null;
        String json = invokeNative(command, params == null ? null : params.toString());
        if (!TextUtils.isEmpty(json)) {
            r = parseJsonObject(json);
        }
        return r;
    }

    private static native String invokeNative(int command, String jsonData);

    @SuppressWarnings("unused")
    @Keep
    private static String nativeInvoke(int command, String jsonData) {
        logAndroid("nativeInvoke:%1$d,%2$s", command, jsonData);
        String r = "";
        // An unparseable payload gives null params, which handleAction copes with only for
        // commands that never read params.
        JSONObject params = parseJsonObject(jsonData);
        if (shouldPostToHandler(command, params)) {
            handler.post(new CrossCallTask(command, params));
        } else {
            try {
                JSONObject ret = handleAction(command, params);
                if (ret != null) {
                    r = ret.toString();
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return r;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this class,
     * and posted commands run on that thread.
     */
    private static final Handler handler = new Handler();
    /**
     * Shared by all requestLayerName calls; on a lookup, LayerNameCallback fetches the name from
     * native code.
     */
    private static Cache layerCache = Cache.create(100, 100, new LayerNameCallback());
}

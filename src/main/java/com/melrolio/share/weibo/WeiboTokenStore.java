/*
 * Persists the Weibo access token and its expiry time under the keys token and expiresTime in the
 * com_weibo_sdk_android preferences file.
 */
package com.melrolio.share.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

public class WeiboTokenStore {
    public static Oauth2AccessToken loadToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();

        SharedPreferences sp = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        token.setToken(sp.getString("token", ""));
        token.setExpiresTime(sp.getLong("expiresTime", 0));

        return token;
    }

    public static void saveToken(Context context, Oauth2AccessToken token) {
        // commit writes synchronously, so a loadToken call made afterwards reads the new values.
        context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).edit()
                .putString("token", token.getToken()).putLong("expiresTime", token.getExpiresTime()).commit();
    }
}

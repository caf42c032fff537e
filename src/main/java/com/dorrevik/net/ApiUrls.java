package com.dorrevik.net;

import android.net.Uri;

/** The account server's operations; its address is the setting westol.dorrevikServer. */
public final class ApiUrls {

    private ApiUrls() {
    }

    private static Uri.Builder op(String path) {
        return Uri.parse(System.getProperty("westol.dorrevikServer", "") + path).buildUpon();
    }

    private static Uri.Builder user(String path, String userId) {
        return op(path).appendQueryParameter("userId", userId);
    }

    public static Uri getLoginUri(String name, String password) {
        return op("/login").appendQueryParameter("name", name).appendQueryParameter("password", password).build();
    }

    public static Uri getRegisterByNameUri(String name, String password) {
        return op("/register").appendQueryParameter("name", name).appendQueryParameter("password", password).build();
    }

    public static Uri getQuickRegisterUri(String phone) {
        return op("/register/phone").appendQueryParameter("phone", phone).build();
    }

    public static Uri getImsiRegisterUri(String imsi) {
        return op("/register/imsi").appendQueryParameter("imsi", imsi).build();
    }

    public static Uri getSendCodeUri(String phone) {
        return op("/code").appendQueryParameter("phone", phone).build();
    }

    public static Uri getSendCodeUri(String userId, String phone) {
        return user("/code", userId).appendQueryParameter("phone", phone).build();
    }

    public static Uri getRegisterByCodeUri(String phone, String code) {
        return op("/register/code").appendQueryParameter("phone", phone).appendQueryParameter("code", code).build();
    }

    public static Uri getAccountUri(String name) {
        return op("/account").appendQueryParameter("name", name).build();
    }

    public static Uri getVerifyUri(String userId, String answer, String code) {
        Uri.Builder b = user("/verify", userId);
        return (answer != null ? b.appendQueryParameter("answer", answer) : b.appendQueryParameter("code", code)).build();
    }

    public static Uri getResetPasswordUri(String userId, String password) {
        return user("/password/reset", userId).appendQueryParameter("password", password).build();
    }
}

/*
 * Builds the account server's request Uris by adding a path and query parameters to a base address
 * read from a system property. Private helpers stack the common parameters. op adds only the path,
 * user adds userId, session adds userId then token, and token adds only the token. Each public
 * method starts from one helper and appends its own parameters. The caller gets back a complete
 * Uri that is ready to fetch.
 */
package com.dorrevik.net;

import android.net.Uri;

/** The account server's operations; its address is the setting westol.dorrevikServer. */
public final class ApiUrls {

    /** the server's answer to a session request whose token is no longer valid (a later login replaced it) */
    public static final int TOKEN_ERROR_CODE = 401;
    public static final String TOKEN_ERROR = "The login has expired, please log in again";

    private ApiUrls() {
    }

    /**
     * The base is read again on every call, so a changed property applies to the next Uri built.
     * When the property is unset, the base is empty and the Uri holds only the path and query,
     * with no scheme or host.
     */
    private static Uri.Builder op(String path) {
        return Uri.parse(System.getProperty("westol.dorrevikServer", "") + path).buildUpon();
    }

    /**
     * appendQueryParameter encodes each value, so names or passwords with spaces or symbols arrive
     * intact.
     */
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

    /**
     * This uses the same path as the one-argument overload, but userId comes before phone, for
     * example /code?userId=7&phone=5550100.
     */
    public static Uri getSendCodeUri(String userId, String phone) {
        return user("/code", userId).appendQueryParameter("phone", phone).build();
    }

    public static Uri getRegisterByCodeUri(String phone, String code) {
        return op("/register/code").appendQueryParameter("phone", phone).appendQueryParameter("code", code).build();
    }

    public static Uri getAccountUri(String name) {
        return op("/account").appendQueryParameter("name", name).build();
    }

    /**
     * Only one of answer and code is sent. A non-null answer wins even when a code is also given;
     * with a null answer, code is appended as given.
     */
    public static Uri getVerifyUri(String userId, String answer, String code) {
        Uri.Builder b = user("/verify", userId);
        return (answer != null ? b.appendQueryParameter("answer", answer) : b.appendQueryParameter("code", code)).build();
    }

    public static Uri getResetPasswordUri(String userId, String password) {
        return user("/password/reset", userId).appendQueryParameter("password", password).build();
    }

    /**
     * The query order is userId, then token, then any parameters the operation adds.
     */
    private static Uri.Builder session(String path, String userId, String token) {
        return user(path, userId).appendQueryParameter("token", token);
    }

    /**
     * This is the token-only form, for operations that identify the account without a userId.
     */
    private static Uri.Builder token(String path, String token) {
        return op(path).appendQueryParameter("token", token);
    }

    /**
     * The query is userId, token, old, password in that order, and the new password goes under the
     * plain name password.
     */
    public static Uri changePasswordUri(String userId, String token, String oldPassword, String newPassword) {
        return session("/password/change", userId, token).appendQueryParameter("old", oldPassword)
                .appendQueryParameter("password", newPassword).build();
    }

    public static Uri getMessagesUri(String userId, String token) {
        return session("/messages", userId, token).build();
    }

    /**
     * All ids go in one parameter, so several ids must already be joined into a single string.
     */
    public static Uri setMsgReadUri(String userId, String token, String ids) {
        return session("/messages/read", userId, token).appendQueryParameter("ids", ids).build();
    }

    /**
     * This makes the same answer-or-code choice as getVerifyUri, but keys the account by token
     * instead of userId.
     */
    public static Uri buildCheckSecurityUri(String token, String answer, String code) {
        Uri.Builder b = token("/security/check", token);
        return (answer != null ? b.appendQueryParameter("answer", answer) : b.appendQueryParameter("code", code)).build();
    }

    public static Uri buildSendPhoneCodeUri(String token, String phone) {
        return token("/security/code", token).appendQueryParameter("phone", phone).build();
    }

    /** an empty password cancels the pay password */
    public static Uri buildSetPayPasswordUri(String token, String userId, String password) {
        // The token argument comes first here, yet session still writes userId before token in the
        // query.
        return session("/paypassword", userId, token).appendQueryParameter("password", password).build();
    }

    public static Uri bindSecurityQuestion(String token, String userId, String question, String answer) {
        return session("/security/question", userId, token).appendQueryParameter("question", question)
                .appendQueryParameter("answer", answer).build();
    }

    public static Uri getFeedbackUri(String userId, String token, String text) {
        return session("/feedback", userId, token).appendQueryParameter("text", text).build();
    }

    /**
     * The page is sent as decimal text, so pageIndex 2 becomes page=2. No range is checked here.
     */
    public static Uri getRecommendUri(String token, int pageIndex) {
        return token("/recommend", token).appendQueryParameter("page", String.valueOf(pageIndex)).build();
    }
}

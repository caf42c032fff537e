// Stand-in for the Sina Weibo Android SDK (not served by any registry): the access token of an authorization.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
    private String token = "";
    private long expiresTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }
}

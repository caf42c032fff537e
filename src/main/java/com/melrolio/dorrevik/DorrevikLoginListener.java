/*
 * Receives Dorrevik login results for one DorrevikLogin owner. On success it stores the account
 * id, the token and a JSON object holding the nickname in LoginManager, then reports success with
 * a null state. Error code 100 reports Canceled, and the token error code asks the owner to log in
 * again. Any other error code, and every generic error, is only logged.
 */
package com.melrolio.dorrevik;

import android.os.Bundle;

import com.dorrevik.DorrevikError;
import com.dorrevik.net.ApiUrls;
import com.melrolio.framework.network.LoginManager;
import com.melrolio.gameframework.PlatformListener;

import org.json.JSONException;
import org.json.JSONObject;

class DorrevikLoginListener extends LogoutCallback {

    final DorrevikLogin owner;

    DorrevikLoginListener(DorrevikLogin from) {
        owner = from;
    }

    @Override
    public void onLoginSuccess(Bundle bundle) {
        String id = bundle.getString("dj_mid");
        String nickname = bundle.getString("dj_nickname");
        String token = bundle.getString("dj_token");
        DorrevikLogin.logFormatted("login success,id=%1$s,nickname=%2$s", id, nickname);
        // Concatenating with an empty string turns a null id into the text "null" instead of
        // passing null on.
        LoginManager.setGcName("" + id);
        LoginManager.setGcToken(token);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("NickName", nickname);
        } catch (JSONException e) {
        }
        LoginManager.setGcParam(jsonObj.toString());
        owner.notifyLoginResult(null, "");
    }

    @Override
    public void onLoginError(DorrevikError dorrevikError) {
        DorrevikLogin.log("login failed: " + dorrevikError.getMErrorCode());
        // Codes other than these two match no case, so the owner gets no notification for them.
        switch (dorrevikError.getMErrorCode()) {
        case 100:
            owner.notifyLoginResult(PlatformListener.PlatformState.Canceled, "");
            break;
        case ApiUrls.TOKEN_ERROR_CODE:
            owner.notifyRelogin();
            break;
        }
    }

    @Override
    public void onError(Error error) {
        DorrevikLogin.log("login failed: " + error.getMessage());
    }

}

package com.dorrevik;

import android.os.Bundle;

/** What the SDK reports to the game; each method does nothing unless the game overrides it. */
public class CallbackListener {

    public void onLoginSuccess(Bundle values) {
    }

    public void onLoginError(DorrevikError error) {
    }

    public void onError(Error error) {
    }

    public void onMemberCenterError(DorrevikError error) {
    }

    public void onPaymentSuccess(String orderNo) {
    }

    public void onPaymentError(DorrevikError error, String orderNo) {
    }
}

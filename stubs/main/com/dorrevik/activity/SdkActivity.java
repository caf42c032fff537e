// Stand-in for the Dorrevik SDK's payment channel screen, a billing service that is not rebuilt here:
// the payment it is started for stays unpaid (onPaymentError), unless a test's own call of setPaid(true)
// makes the next one paid.
package com.dorrevik.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;

public class SdkActivity extends Activity {

    public static CallbackListener callbackListener;
    private static boolean paid;

    /** for tests only: whether the next payment goes through */
    public static void setPaid(boolean value) {
        paid = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderNo = getIntent().getStringExtra("KEY_OEDER_NO");
        if (paid) {
            paid = false;
            callbackListener.onPaymentSuccess(orderNo);
        } else {
            callbackListener.onPaymentError(new DorrevikError(1, "unpaid"), orderNo);
        }
        finish();
    }
}

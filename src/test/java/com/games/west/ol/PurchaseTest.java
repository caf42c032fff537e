package com.games.west.ol;

import static com.games.west.ol.NativeCommandsTest.nativeInvoke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.R;
import com.games.west.ol.dialog.MessageDialog;
import com.melrolio.gameframework.ServersTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends ServersTestBase {

    /**
     * Every test starts logged in.
     */
    @Before
    public void logInAlice() throws Exception {
        logIn(startGame());
    }

    /**
     * This waits up to 5 s. If the time runs out it returns whatever dialog is latest, and the
     * caller's cast or lookup then fails.
     */
    private static Dialog awaitDialog(Class<?> type) throws InterruptedException {
        idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    /** the recharge dialog of a purchase: the amount is entered and confirmed, the payment channel answers */
    private String pay(String amount) throws Exception {
        Dialog recharge = awaitDialog(com.dorrevik.widget.menu.BaseDialog.class);
        ((EditText) recharge.findViewById(R.id.dcn_user_enter_value)).setText(amount);
        recharge.findViewById(R.id.dcn_confirm_button).performClick();
        // Confirming pays nothing by itself; it starts the payment channel activity.
        Intent channel = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkActivity.class.getName(), channel.getComponent().getClassName());
        // Creating the channel activity is what makes it answer. The answer is shown in a
        // MessageDialog.
        Robolectric.buildActivity(SdkActivity.class, channel).create();
        Dialog result = awaitDialog(MessageDialog.class);
        return ((TextView) result.findViewById(com.games.westol.R.id.message)).getText().toString();
    }

    @Test
    public void theProductListReachesTheGame() throws Exception {
        // Command 1007 asks for the products, and the list comes back as command 2005 with an
        // "IAP" array.
        nativeInvoke(1007, "");
        NativeGame.Call list = NativeGame.await("commandToNative", 2005);
        JSONArray products = new JSONObject(list.data).getJSONArray("IAP");
        assertEquals(2, products.length());
        // The products keep their order.
        assertEquals("gold_300", products.getJSONObject(1).getString("ItemKey"));
    }

    @Test
    public void anUnpaidPurchaseFailsAndAPaidOneCompletes() throws Exception {
        nativeInvoke(1007, "");
        NativeGame.await("commandToNative", 2005);
        // Command 1009 buys a product by its ItemKey from the list loaded by 1007.
        nativeInvoke(1009, "{\"ItemKey\":\"gold_60\"}");
        assertEquals("购买失败", pay("6"));
        ShadowDialog.getLatestDialog().dismiss();

        // From here on the channel answers with a completed payment.
        SdkActivity.setPaid(true);
        nativeInvoke(1009, "{\"ItemKey\":\"gold_300\"}");
        assertEquals("购买完成", pay("30"));
    }

    @Test
    public void theRechargeAmountIsAboveZeroAndBelowOneHundredThousand() throws Exception {
        nativeInvoke(1007, "");
        NativeGame.await("commandToNative", 2005);
        nativeInvoke(1009, "{\"ItemKey\":\"gold_60\"}");
        Dialog recharge = awaitDialog(com.dorrevik.widget.menu.BaseDialog.class);
        // Both limits are excluded: 0 and 100000 are rejected, and "." is not a number and gets
        // the same message.
        for (String amount : new String[] {"0", "100000", "."}) {
            ((EditText) recharge.findViewById(R.id.dcn_user_enter_value)).setText(amount);
            recharge.findViewById(R.id.dcn_confirm_button).performClick();
            assertEquals("Enter an amount above 0 and below 100000",
                    ((TextView) recharge.findViewById(R.id.dcn_error_message)).getText().toString());
        }
        ((EditText) recharge.findViewById(R.id.dcn_user_enter_value)).setText("12.345");
        // A valid amount closes the dialog and starts the channel.
        recharge.findViewById(R.id.dcn_confirm_button).performClick();
        Intent channel = shadowOf(activity).getNextStartedActivity();
        // 12.345 arrives as 12.34. The 0.001 tolerance tells 12.34 apart from 12.35.
        assertEquals(12.34f, channel.getFloatExtra("KEY_MONEY", 0), 0.001f);
        assertFalse(recharge.isShowing());
    }
}

package com.unionpay.uppay.view;

import static com.melrolio.gameframework.GameTestBase.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.task.RequestTask;
import com.unionpay.uppay.widget.CardItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The UnionPay plug-in started as a paying app starts it: an order and the user's cards in the Intent. */
@RunWith(RobolectricTestRunner.class)
public class PayStepsTest {
    private ActivityController<PayActivity> controller;
    private PayActivity activity;

    @Before
    public void startPlugIn() throws InterruptedException {
        // The paid flag is static, so every test starts unpaid unless it sets it.
        RequestTask.setPaid(false);
        // Each card is "number,bank,type". The first card is the one loaded into the payment step.
        // transAmount 600 is shown on the order as 6.00.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("merchantName", "West OL").putExtra("transAmount", "600").putExtra("orderId", "20261211001")
                .putExtra("cards", new String[] { "6222020200112233445,ICBC,DebitCard", "4367421234567890,CCB,CreditCard" });
        controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        activity = controller.get();
        // Right after setup, view 20002 is a LoadingView. The payment step comes later, so the
        // setup waits for it.
        assertTrue(activity.optionData.views.getView(20002) instanceof LoadingView);
        idleUntil(() -> content() instanceof CardPaymentView);
    }

    private View content() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<TextView> texts(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static TextView find(View view, String text) {
        for (TextView textView : texts(view, new ArrayList<TextView>())) {
            if (textView.getText().toString().equals(text)) {
                return textView;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    private static void tap(View view, String text) {
        TextView textView = find(view, text);
        assertNotNull(text, textView);
        assertTrue(text, textView.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void typePin(String digits) {
        CardPaymentView payment = (CardPaymentView) content();
        // The keyboard opens on an ACTION_UP touch on the field, not on a click.
        payment.inputField.getEditText().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(payment.keyboard.isShowing());
        for (char digit : digits.toCharArray()) {
            tap(payment.keyboard.getContentView(), String.valueOf(digit));
        }
    }

    private void cardRowChoice(String choice) {
        // tap takes the first TextView whose text matches. An earlier TextView with empty text
        // would be tapped instead of this button.
        tap(content(), ""); // the card row's button
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), choice);
        // Picking a choice must also close the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private CardSelectView chooseAnotherCard() {
        cardRowChoice("选择其他银行卡");
        return (CardSelectView) content();
    }

    private void waitForResult() throws InterruptedException {
        idleUntil(activity::isFinishing);
        // Fails here if idleUntil returned without the activity finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadsTheFirstCardIntoThePaymentStep() {
        CardPaymentView payment = (CardPaymentView) content();
        assertTrue(shows(payment, "ICBC"));
        // The number is masked to its first and last four digits: 6222020200112233445 becomes
        // "6222 **** **** 3445".
        assertTrue(shows(payment, "6222 **** **** 3445"));
        assertTrue(shows(payment, "借记卡"));
        assertTrue(shows(payment, "银行卡支付"));
    }

    @Test
    public void outsideTheExpressFlowTheCardIsShownWithNoMerchantBalance() {
        activity.optionData.flow.express = false;
        ((CardPaymentView) content()).refreshCardDetail();
        assertTrue(shows(content(), "ICBC"));
    }

    @Test
    public void theChosenCardIsPaidWithAndShownOnTheOrder() {
        CardSelectView select = chooseAnotherCard();
        CardItemView second = (CardItemView) select.cardListView.getChildAt(1);
        // Choosing is single-choice: checking row 1 unchecks row 0.
        second.performClick();
        assertTrue(second.isChecked());
        assertFalse(((CardItemView) select.cardListView.getChildAt(0)).isChecked());
        tap(select, "确定");

        CardPaymentView payment = (CardPaymentView) content();
        assertTrue(shows(payment, "CCB"));
        assertTrue(shows(payment, "信用卡"));
        assertTrue(shows(payment, "更换银行卡支付"));
        typePin("123456");
        tap(payment, "确认支付");

        OrderDetailView order = (OrderDetailView) content();
        assertTrue(shows(order, "CCB"));
        assertTrue(shows(order, "4367 **** **** 7890"));
        assertTrue(shows(order, "6.00元"));
        assertTrue(shows(order, "West OL"));
        // Back from the order step returns the same payment view instance, not a new one.
        activity.onBackPressed();
        assertSame(payment, content());
    }

    @Test
    public void thePinKeypadTakesSixDigits() {
        CardPaymentView payment = (CardPaymentView) content();
        // With no PIN typed, this opens the keyboard and does not move on.
        tap(payment, "下一步");
        assertTrue(payment.keyboard.isShowing());
        payment.keyboard.dismiss();
        typePin("1234");
        tap(payment.keyboard.getContentView(), "删除");
        // Four digits and one delete leave three, each shown as a dot.
        assertEquals("●●●", payment.inputField.getEditText().getText().toString());
        // Three digits are too few, so the step stays.
        tap(payment, "下一步");
        assertSame(payment, content());
        tap(payment.keyboard.getContentView(), "完成");
        assertFalse(payment.keyboard.isShowing());
        typePin("9876");
        // 3 + 4 keys were typed, but only six digits are kept, and the keyboard closes by itself
        // at the sixth.
        assertEquals(6, payment.selectedItems.size());
        assertFalse(payment.keyboard.isShowing());
        tap(payment, "下一步");
        assertTrue(content() instanceof OrderDetailView);
    }

    @Test
    public void confirmingTheOrderPaysWhenThePayRequestIsPaid() throws InterruptedException {
        RequestTask.setPaid(true);
        typePin("123456");
        tap(content(), "下一步");
        tap(content(), "确认支付");
        waitForResult();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // "3445" is the last four digits of the first card in the Intent.
        assertEquals("3445", activity.optionData.selectedCardTail);
    }

    @Test
    public void payingWithANewCardFromTheCardRowSendsTheExpressRequest() throws InterruptedException {
        activity.setResult(Activity.RESULT_FIRST_USER); // only the pay request's own result can replace it
        cardRowChoice("使用新卡支付");
        waitForResult();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void backFromTheCardListKeepsTheCardAndItsMode() {
        CardSelectView select = chooseAnotherCard();
        select.cardListView.getChildAt(1).performClick();
        activity.onBackPressed();
        CardPaymentView payment = (CardPaymentView) content();
        assertTrue(shows(payment, "CCB"));
        assertTrue(shows(payment, "银行卡支付"));
        activity.onBackPressed();
        // The cast throws ClassCastException if the second back leads anywhere other than a
        // CustomStepView.
        assertNotNull((CustomStepView) content());
    }
}

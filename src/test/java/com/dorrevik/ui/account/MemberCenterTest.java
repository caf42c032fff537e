package com.dorrevik.ui.account;

import static com.dorrevik.ui.login.PlatformLoginTest.click;
import static com.dorrevik.ui.login.PlatformLoginTest.error;
import static com.dorrevik.ui.login.PlatformLoginTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.net.ApiUrls;
import com.dorrevik.service.PollingService;
import com.dorrevik.util.R;
import com.dorrevik.widget.dialog.TokenErrorDialog;
import com.games.west.ol.dialog.MessageDialog;
import com.melrolio.gameframework.GameFramework;
import com.melrolio.gameframework.ServersTestBase;
import com.melrolio.message.MessageCenter;
import com.melrolio.platform.PlatformManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.NativeGame;

/**
 * Member center tests, each starting from a logged-in account on the servers of ServersTestBase.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest extends ServersTestBase {

    /** the keyboard for the answer to a question of the account's own */
    private static final int TEXT_ANSWER = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;

    /** the game starts, alice logs in on the platform, and opens the platform center (native 1032) */
    private Dialog logInAndOpenTheCenter() throws Exception {
        // The center is opened only after the login has finished, and its dialog is then the
        // latest one shown.
        logIn(startGame());
        PlatformManager.getInstance().open(activity);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * setText fires any TextWatcher on the field, just as typing would.
     */
    private static void text(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        // click first idles the looper for 600 ms, which clears the SDK's 500 ms repeat-click
        // guard.
        click(logInAndOpenTheCenter(), 0, R.id.dcn_ucenter_change_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each row holds old, new and repeated password plus the expected error. All are rejected,
        // so the old password stays secret1 for the valid change after them.
        String[][] rejected = {{"secret1", "secret1", "secret1", "The new password is the old one"},
                {"secret1", "secret22", "secret23", "The two new passwords differ"},
                {"secret1", "secret-2", "secret-2", "The password is letters and digits"},
                {"wrongold", "secret2", "secret2", "wrong old password"}};
        for (String[] input : rejected) {
            text(dialog, R.id.dcn_old_password, input[0]);
            text(dialog, R.id.dcn_new_password, input[1]);
            text(dialog, R.id.dcn_enter_password_again, input[2]);
            click(dialog, 0, R.id.dcn_real_change_bt);
            assertEquals(input[3], error(dialog));
            // The error layer must be closed, or the next error call would read the previous
            // message while the layer is still visible.
            click(dialog, 0, R.id.dcn_error_exit);
        }
        text(dialog, R.id.dcn_old_password, "secret1");
        text(dialog, R.id.dcn_new_password, "secret2");
        text(dialog, R.id.dcn_enter_password_again, "secret2");
        click(dialog, 0, R.id.dcn_real_change_bt);
        assertEquals("The password is changed", toast());
        assertEquals("secret2", alice.password);
        assertFalse(dialog.isShowing());

        // the saved account now holds the new password: the next login goes through with it
        NativeGame.calls.clear();
        GameFramework.SNSShowLogin(false);
        assertNotNull(NativeGame.await("startGameToNative", 0));
    }

    @Test
    public void setThenCancelThePayPasswordAfterAPhoneCodeCheck() throws Exception {
        // A bound mobile makes the phone check available. Without one, the next test sees it
        // hidden.
        alice.mobile = "13600000005";
        alice.question = "Your first school?";
        alice.answer = "hill";
        click(logInAndOpenTheCenter(), 0, R.id.dcn_ucenter_set_payment_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no pay password yet, the set form is shown at once instead of the check choices.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dcn_payment_password).getVisibility());
        text(dialog, R.id.dcn_enter_password_et, "pay1234");
        text(dialog, R.id.dcn_enter_repeat_password_et, "pay1235");
        click(dialog, 0, R.id.dcn_set_payment_ok);
        // The mismatch is reported by a toast, without a server call.
        assertEquals("The two payment passwords differ", toast());
        text(dialog, R.id.dcn_enter_repeat_password_et, "pay1234");
        click(dialog, 0, R.id.dcn_set_payment_ok);
        waitUntil(dialog.findViewById(R.id.dcn_payment_condition), View.VISIBLE);
        assertEquals("pay1234", alice.payPassword);

        // changing it again needs a check: by a code sent to the bound phone
        click(dialog, 0, R.id.dcn_use_phone_check);
        Dialog check = ShadowDialog.getLatestDialog();
        // A number other than the bound one gets a toast and no code.
        text(check, R.id.dcn_phone_number, "13600000009");
        click(check, 0, R.id.dcn_get_code);
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        text(check, R.id.dcn_phone_number, "13600000005");
        click(check, 0, R.id.dcn_get_code);
        // The code is made on the server side, so the test reads it from accounts.
        idleUntil(() -> accounts.codeFor("13600000005") != null);
        text(check, R.id.dcn_code, accounts.codeFor("13600000005"));
        click(check, 0, R.id.dcn_phone_next_step);
        waitUntil(dialog.findViewById(R.id.dcn_payment_password), View.VISIBLE);
        assertFalse(check.isShowing());

        // both fields empty: cancel the pay password
        text(dialog, R.id.dcn_enter_password_et, "");
        text(dialog, R.id.dcn_enter_repeat_password_et, "");
        click(dialog, 0, R.id.dcn_set_payment_ok);
        idleUntil(() -> alice.payPassword == null);
        assertNull(alice.payPassword);
    }

    @Test
    public void thePayPasswordCheckBySecurityAnswer() throws Exception {
        alice.question = "Your first school?";
        alice.answer = "hill";
        alice.payPassword = "pay1234";
        click(logInAndOpenTheCenter(), 0, R.id.dcn_ucenter_set_payment_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An existing pay password opens the condition panel. With no mobile the phone check stays
        // hidden.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dcn_payment_condition).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dcn_use_phone_check).getVisibility());
        click(dialog, 0, R.id.dcn_use_question_check);
        Dialog check = ShadowDialog.getLatestDialog();
        assertEquals("Your first school?", ((TextView) check.findViewById(R.id.dcn_question)).getText().toString());
        assertEquals(TEXT_ANSWER, ((EditText) check.findViewById(R.id.dcn_answer)).getInputType());
        text(check, R.id.dcn_answer, "dale");
        click(check, 0, R.id.dcn_question_next_step);
        assertEquals("wrong answer", toast());
        text(check, R.id.dcn_answer, "hill");
        click(check, 0, R.id.dcn_question_next_step);
        waitUntil(dialog.findViewById(R.id.dcn_payment_password), View.VISIBLE);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dcn_payment_password).getVisibility());
    }

    @Test
    public void setASecurityQuestion() throws Exception {
        click(logInAndOpenTheCenter(), 0, R.id.dcn_ucenter_set_security_question);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The password is checked before the question can be chosen.
        text(dialog, R.id.dcn_password_et, "wrong11");
        click(dialog, 0, R.id.dcn_set_ok);
        assertEquals("Wrong password", error(dialog));
        click(dialog, 0, R.id.dcn_error_exit);
        text(dialog, R.id.dcn_password_et, "secret1");
        click(dialog, 0, R.id.dcn_set_ok);

        click(dialog, 0, R.id.select_question);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView questions = (ListView) picker.findViewById(R.id.dcn_question_list);
        // Index 2 is the third entry, which is the question asserted next.
        shadowOf(questions).performItemClick(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Your first school?", ((TextView) dialog.findViewById(R.id.dcn_question_edittext)).getText().toString());
        assertEquals(TEXT_ANSWER, ((EditText) dialog.findViewById(R.id.dcn_answer)).getInputType());
        // One character is below the 2-16 answer range.
        text(dialog, R.id.dcn_answer, "h");
        click(dialog, 0, R.id.dcn_set_ok);
        assertEquals("The answer is 2-16 characters", error(dialog));
        click(dialog, 0, R.id.dcn_error_exit);
        text(dialog, R.id.dcn_answer, "hill");
        click(dialog, 0, R.id.dcn_set_ok);
        // The save runs in the background, so the test waits until the server holds it.
        idleUntil(() -> alice.answer != null);
        assertEquals("Your first school?", alice.question);
        assertEquals("hill", alice.answer);

        // the account keeps its question: the next member center asks for the old answer first
        assertEquals("The security question is set", toast());
        PlatformManager.getInstance().open(activity);
        click(ShadowDialog.getLatestDialog(), 0, R.id.dcn_ucenter_set_security_question);
        Dialog again = ShadowDialog.getLatestDialog();
        // On a second visit the password group is hidden and the saved question is shown.
        assertEquals(View.GONE, again.findViewById(R.id.dcn_password_grop).getVisibility());
        assertEquals("Your first school?", ((TextView) again.findViewById(R.id.dcn_question_edittext)).getText().toString());
    }

    @Test
    public void theFloatingIconShowsTheUnreadCountAndOpensTheMemberCenter() throws Exception {
        // One message, so the badge should read 1.
        accounts.addMessage("alice", "Welcome", "Hello alice");
        logIn(startGame());
        TextView badge = (TextView) activity.findViewById(R.id.dcn_unread_msg_count);
        assertEquals(View.GONE, badge.getVisibility());

        // the login's alarm starts the poll, which shows the server's count on the badge
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Robolectric only records alarms, so the test starts the service with the intent the
        // login scheduled.
        Intent poll = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(PollingService.class, poll).create().startCommand(0, 1);
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // the next login shows the count, on one icon at the bottom right (initLocation 4)
        NativeGame.calls.clear();
        GameFramework.SNSShowLogin(false);
        assertNotNull(NativeGame.await("startGameToNative", 0));
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View icon = content.getChildAt(content.getChildCount() - 1);
        // The content plus a single icon: logging in again adds no second icon.
        assertEquals(2, content.getChildCount());
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) icon.getLayoutParams()).gravity);
        TextView count = (TextView) icon.findViewById(R.id.dcn_unread_msg_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());
        assertTrue(icon.performClick());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dcn_ucenter_change_password));

        GameFramework.SNSLogout();
        ShadowLooper.idleMainLooper();
        // Logging out removes the icon.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void anExpiredTokenShowsItsDialogAndTheGameLogsInAgain() throws Exception {
        logIn(startGame());
        // A game dialog is left open so the test can check that the expiry closes it.
        MessageDialog gameDialog = MessageDialog.show(activity, "Shop", "Open");
        PlatformManager.getInstance().open(activity);
        click(ShadowDialog.getLatestDialog(), 0, R.id.dcn_ucenter_change_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Changing the token on the server makes the next request fail as expired.
        alice.token = "a login on another device";
        text(dialog, R.id.dcn_old_password, "secret1");
        text(dialog, R.id.dcn_new_password, "secret2");
        text(dialog, R.id.dcn_enter_password_again, "secret2");
        click(dialog, 0, R.id.dcn_real_change_bt);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TokenErrorDialog);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals("Login expired", ((TextView) expired.findViewById(R.id.dcn_token_error_title)).getText().toString());
        assertEquals(ApiUrls.TOKEN_ERROR, ((TextView) expired.findViewById(R.id.dcn_message)).getText().toString());
        // The expiry shows its own dialog instead of the error layer.
        assertEquals(View.GONE, dialog.findViewById(R.id.dcn_error_layer).getVisibility());

        click(expired, 0, R.id.dcn_confirm_button);
        assertNotNull(NativeGame.await("notifyForLoginToNative", -14));
        assertFalse(gameDialog.isShowing());
        // The saved token is cleared, and the password is unchanged because the change was
        // refused.
        assertNull(com.dorrevik.util.Util.getUserTO(activity).token);
        assertEquals("secret1", alice.password);
    }

    @Test
    public void messageCenterPollsFiltersAndMarksAllRead() throws Exception {
        accounts.addMessage("alice", "Welcome", "<b>Hello</b> alice");
        accounts.addMessage("alice", "Event", "A new event");
        // The center is dismissed and the poll is started by hand to fetch the two messages.
        logInAndOpenTheCenter().dismiss();
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        idleUntil(() -> MessageCenter.getUnread() > 0);
        assertEquals(2, MessageCenter.getUnread());

        MessageCenter.show();
        Dialog center = ShadowDialog.getLatestDialog();
        ListView list = (ListView) center.findViewById(R.id.dcn_message_list);
        assertEquals(2, list.getAdapter().getCount());
        // The read filter is empty while nothing has been read.
        click(center, 0, R.id.dcn_msg_read);
        assertEquals(0, list.getAdapter().getCount());
        click(center, 0, R.id.dcn_msg_all);
        click(center, 0, R.id.dcn_read_all_button);
        click(center, 0, R.id.dcn_msg_unread);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, MessageCenter.getUnread());
        // Marking as read reaches the server in the background.
        idleUntil(() -> alice.messages.get(1).optBoolean("read"));
        assertTrue(alice.messages.get(0).getBoolean("read") && alice.messages.get(1).getBoolean("read"));
        MessageCenter.hide();
        assertFalse(center.isShowing());
    }

    @Test
    public void sendFeedback() throws Exception {
        click(logInAndOpenTheCenter(), 0, R.id.dcn_ucenter_more);
        click(ShadowDialog.getLatestDialog(), 0, R.id.dcn_feedback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        text(dialog, R.id.dcn_feedback, "More cards, please");
        click(dialog, 0, R.id.dcn_send);
        assertEquals("反馈信息已发送成功，感谢您的建议！", toast());
        assertEquals("[More cards, please]", accounts.feedback.toString());
    }

    @Test
    public void recommendedGamesComeAPageAtATimeWithInstallLinks() throws Exception {
        for (int i = 1; i <= 12; i++) {
            accounts.addGame("Game " + i, "https://games.example/" + i);
        }
        click(logInAndOpenTheCenter(), 0, R.id.dcn_ucenter_more);
        click(ShadowDialog.getLatestDialog(), 0, R.id.dcn_recommend);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.dcn_recommends);
        // Pages load in the background, so each count is awaited before it is asserted.
        idleUntil(() -> list.getAdapter().getCount() >= 11);
        assertEquals(11, list.getAdapter().getCount());
        ((com.dorrevik.ui.more.RecommendAdapter) list.getAdapter()).loadNextPage();
        idleUntil(() -> list.getAdapter().getCount() == 13);
        assertEquals(13, list.getAdapter().getCount());
        ((com.dorrevik.ui.more.RecommendAdapter) list.getAdapter()).loadNextPage();
        idleUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals(12, list.getAdapter().getCount());
        // Position 11 is the last of the twelve games.
        View row = list.getAdapter().getView(11, null, list);
        assertEquals("Game 12", ((TextView) row.findViewById(R.id.dcn_name)).getText().toString());
        assertEquals("12", ((TextView) row.findViewById(R.id.dcn_size)).getText().toString());
        row.findViewById(R.id.dcn_install).performClick();
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://games.example/12", install.getDataString());

        // the list scrolls: the row is reused for another game, whose link it then opens
        assertSame(row, list.getAdapter().getView(10, row, list));
        // The reused row's button must open the game it is now bound to, not the one it first
        // showed.
        row.findViewById(R.id.dcn_install).performClick();
        assertEquals("https://games.example/11", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }
}

package com.dorrevik.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevik.util.R;
import com.dorrevik.widget.PasswordDigitsWatcher;
import com.melrolio.gameframework.GameFramework;
import com.melrolio.gameframework.ServersTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.concurrent.TimeUnit;

import standin.AccountServer;
import standin.NativeGame;

/**
 * Login and registration tests. Each starts the game with the login dialog shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest extends ServersTestBase {

    /** the SDK ignores a click within 500 ms of the last one, which may be a former test's */
    public static void forgetTheLastClick() throws Exception {
        // This reads the SDK's private static field by name, so renaming it breaks every click.
        java.lang.reflect.Field lastClick = com.dorrevik.util.Util.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Half of Long.MIN_VALUE keeps now minus the last click from overflowing. About 1.7e12 +
        // 4.6e18 is still below Long.MAX_VALUE.
        lastClick.setLong(null, Long.MIN_VALUE / 2);
    }

    public static void click(Dialog dialog, int panel, int id) {
        // Idling 600 ms, more than the 500 ms guard, also runs any pending posts before the click.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Panel 0 searches the whole dialog. Otherwise the search stays inside the panel, because
        // ids such as dcn_name repeat across panels.
        View view = panel == 0 ? dialog.findViewById(id) : dialog.findViewById(panel).findViewById(id);
        // performClick is true only when the view has a click listener.
        assertTrue(view.performClick());
    }

    public static void type(Dialog dialog, int panel, int id, String text) {
        ((EditText) dialog.findViewById(panel).findViewById(id)).setText(text);
    }

    /**
     * The layer must not already be visible from an earlier error, or the old message is returned.
     * Callers close it with dcn_error_exit.
     */
    public static String error(Dialog dialog) throws InterruptedException {
        waitUntil(dialog.findViewById(R.id.dcn_error_layer), View.VISIBLE);
        return ((TextView) dialog.findViewById(R.id.dcn_error_message)).getText().toString();
    }

    public static void waitUntil(View view, int visibility) throws InterruptedException {
        idleUntil(() -> view.getVisibility() == visibility);
    }

    /** the game server's passport login carried this platform account */
    private void assertGameLoggedInAs(String platformAccount) throws Exception {
        assertNotNull(NativeGame.await("startGameToNative", 0));
        JSONObject passport = null;
        // The last request with ACTION 101 wins. With none, passport stays null and the next line
        // throws.
        for (JSONObject request : game.received) {
            if (request.getInt("ACTION") == 101) {
                passport = request;
            }
        }
        // GCType 15 matches the "gc15." prefix of the username checked in the auto-login test.
        assertEquals(15, passport.getInt("GCType"));
        AccountServer.Account account = accounts.account(platformAccount);
        assertEquals(String.valueOf(account.mid), passport.getString("GCName"));
        assertEquals(account.token, passport.getString("Token"));
        // Param is a JSON object carried as a string.
        assertEquals(account.name, new JSONObject(passport.getString("Param")).getString("NickName"));
    }

    @Test
    public void logInAndTheGameLogsInWithThePlatformAccount() throws Exception {
        Dialog dialog = startGame();
        type(dialog, R.id.dcn_content_login, R.id.dcn_name, "alice");
        type(dialog, R.id.dcn_content_login, R.id.dcn_password, "wrong12");
        click(dialog, R.id.dcn_content_login, R.id.dcn_login);
        assertEquals("wrong name or password", error(dialog));

        type(dialog, R.id.dcn_content_login, R.id.dcn_password, "secret1");
        click(dialog, R.id.dcn_content_login, R.id.dcn_login);
        assertGameLoggedInAs("alice");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void autoLoginWithTheLastAccountAndSwitchAccount() throws Exception {
        Dialog dialog = startGame();
        type(dialog, R.id.dcn_content_login, R.id.dcn_name, "alice");
        type(dialog, R.id.dcn_content_login, R.id.dcn_password, "secret1");
        click(dialog, R.id.dcn_content_login, R.id.dcn_login);
        assertGameLoggedInAs("alice");

        NativeGame.calls.clear();
        GameFramework.SNSShowLogin(false);
        // Idling lets the auto-login progress dialog show.
        ShadowLooper.idleMainLooper();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("alice", ((TextView) progress.findViewById(R.id.dcn_name)).getText().toString());
        assertNotNull(NativeGame.await("startGameToNative", 0));
        // Takes the username value out of the user info JSON text.
        assertEquals("gc15." + accounts.account("alice").mid, GameFramework.getUserInfo().replaceAll(".*\"username\":\"([^\"]*)\".*", "$1"));

        NativeGame.calls.clear();
        GameFramework.SNSShowLogin(false);
        ShadowLooper.idleMainLooper();
        // The login dialog sits under the progress dialog, one before the latest.
        Dialog login = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        progress = ShadowDialog.getLatestDialog();
        click(progress, 0, R.id.dcn_switch_account);
        assertFalse(progress.isShowing());
        assertTrue(login.isShowing());
        assertEquals(View.VISIBLE, ((View) login.findViewById(R.id.dcn_error_layer).getParent()).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.dcn_content_login).getVisibility());
    }

    @Test
    public void registerByNameFollowsTheNameAndPasswordRules() throws Exception {
        // This account makes the last rejected row fail on the server rather than in the form.
        accounts.addAccount("taken", "secret1");
        Dialog dialog = startGame();
        click(dialog, R.id.dcn_content_login, R.id.dcn_register);
        click(dialog, R.id.dcn_content_select_register_method, R.id.dcn_name_register);
        int panel = R.id.dcn_content_register_by_name;
        // Each row holds name, password and the expected error.
        String[][] rejected = {{"1bob", "secret1", "The name starts with a letter"}, {"b", "secret1", "The name is too short"},
                {"bob-1", "secret1", "The name is 2-10 letters, digits or _"}, {"bob", "abc", "The password is 6-16 characters"},
                {"bob", "secret-1", "The password is letters and digits"}, {"taken", "secret1", "the name is taken"}};
        for (String[] input : rejected) {
            type(dialog, panel, R.id.dcn_name, input[0]);
            type(dialog, panel, R.id.dcn_password, input[1]);
            click(dialog, panel, R.id.dcn_complete);
            assertEquals(input[2], error(dialog));
            click(dialog, 0, R.id.dcn_error_exit);
        }
        // An underscore is allowed in names.
        type(dialog, panel, R.id.dcn_name, "bob_2");
        type(dialog, panel, R.id.dcn_password, "secret2");
        click(dialog, panel, R.id.dcn_complete);
        assertGameLoggedInAs("bob_2");
        assertEquals("secret2", accounts.account("bob_2").password);
    }

    @Test
    public void oneTapRegistrationWithThePhoneNumber() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The account name below is the number without its +86 prefix.
        shadowOf(tm).setLine1Number("+8613800000001");
        Dialog dialog = startGame();
        click(dialog, R.id.dcn_content_login, R.id.dcn_register);
        click(dialog, R.id.dcn_content_select_register_method, R.id.dcn_phone_register);
        assertGameLoggedInAs("13800000001");
    }

    /** a phone with a SIM that tells no number: registration by its IMSI, by SMS */
    private Dialog registerByImsi() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // No line number but a subscriber id sends registration down the SMS path.
        shadowOf(tm).setLine1Number(null);
        shadowOf(tm).setSubscriberId("460001234");
        Dialog dialog = startGame();
        click(dialog, R.id.dcn_content_login, R.id.dcn_register);
        click(dialog, R.id.dcn_content_select_register_method, R.id.dcn_phone_register);
        return dialog;
    }

    @Test
    public void registrationByImsiGoesOnOnceTheSmsIsSent() throws Exception {
        registerByImsi();
        ShadowSmsManager.TextSmsParams sms = null;
        // Waits up to 500 x 10 ms, 5 s, for the background send. If nothing is sent, sms stays
        // null and the next line throws.
        for (int i = 0; i < 500 && sms == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        }
        assertEquals("13000000000", sms.getDestinationAddress());
        assertEquals("SDKBDAU#460001234", sms.getText());
        // An ordered broadcast with RESULT_OK stands for the SMS sent report that the registration
        // waits for.
        activity.sendOrderedBroadcast(new Intent("SMS_SEND_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        // The account name is "u" followed by the subscriber id.
        assertGameLoggedInAs("u460001234");
    }

    /**
     * Robolectric's SmsManager for every test (robolectric.properties: SmsManager.getDefault() is made once a run),
     * whose sending fails while {@code failing}: a phone that cannot send SMS.
     */
    @Implements(SmsManager.class)
    public static class FailingSms extends ShadowSmsManager {
        /**
         * Static, so it is reset in the finally block to keep other tests sending normally.
         */
        static boolean failing;

        @Override
        @Implementation
        protected void sendTextMessage(String to, String from, String text, PendingIntent sent, PendingIntent delivered) {
            if (failing) {
                throw new UnsupportedOperationException("no SMS on this phone");
            }
            super.sendTextMessage(to, from, text, sent, delivered);
        }
    }

    @Test
    public void registrationByImsiEndsWithAnErrorWhenTheSmsCannotBeSent() throws Exception {
        FailingSms.failing = true;
        try {
            Dialog dialog = registerByImsi();
            assertEquals("Registration failed", error(dialog));
            // The sending progress dialog is closed once the error shows.
            assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the sending progress
        } finally {
            FailingSms.failing = false;
        }
    }

    @Test
    public void thePasswordDigitsWatcherDropsEveryPastedCharacterThatIsNotAllowed() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        // Only characters of "abc123" are kept, so "ab1--" becomes "ab1".
        input.addTextChangedListener(new PasswordDigitsWatcher(input, "abc123"));
        input.setText("ab1--");
        assertEquals("ab1", input.getText().toString());
    }

    @Test
    public void withNoSimTheUserRegistersWithAPhoneCode() throws Exception {
        Dialog dialog = startGame();
        click(dialog, R.id.dcn_content_login, R.id.dcn_register);
        click(dialog, R.id.dcn_content_select_register_method, R.id.dcn_phone_register);
        // With no SIM data set, phone registration falls back to the phone code panel.
        assertEquals("No SIM card: register by name", error(dialog));
        int panel = R.id.dcn_content_register_by_phone;
        assertEquals(View.VISIBLE, dialog.findViewById(panel).getVisibility());

        // Seven digits are rejected before any code is sent.
        type(dialog, panel, R.id.dcn_phone_number, "1390000");
        click(dialog, panel, R.id.dcn_get_password);
        assertEquals("Wrong phone number", error(dialog));
        type(dialog, panel, R.id.dcn_phone_number, "13900000002");
        click(dialog, panel, R.id.dcn_get_password);
        idleUntil(() -> accounts.codeFor("13900000002") != null);
        // Five digits are rejected before the code is checked on the server.
        type(dialog, panel, R.id.dcn_password, "12345");
        click(dialog, panel, R.id.dcn_complete);
        assertEquals("The code is 6 digits", error(dialog));
        type(dialog, panel, R.id.dcn_password, accounts.codeFor("13900000002"));
        click(dialog, panel, R.id.dcn_complete);
        assertGameLoggedInAs("13900000002");
    }

    @Test
    public void closingTheLoginTellsTheGameItWasCanceled() throws Exception {
        Dialog dialog = startGame();
        click(dialog, R.id.dcn_content_login, R.id.dcn_register);
        // Back returns to the login panel without closing the dialog.
        click(dialog, 0, R.id.dcn_back);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dcn_content_login).getVisibility());
        click(dialog, 0, R.id.dcn_exit);
        assertFalse(dialog.isShowing());
        NativeGame.Call canceled = NativeGame.await("notifyForLoginToNative", -12);
        assertEquals(1, new JSONObject(canceled.data).getInt("STATE"));
    }

    /** the retrieve-password wizard from the login dialog, past its account step */
    private Dialog retrieve(String name) throws Exception {
        Dialog login = startGame();
        click(login, R.id.dcn_content_login, R.id.dcn_forget_password);
        Dialog wizard = ShadowDialog.getLatestDialog();
        type(wizard, R.id.dcn_input_account, R.id.dcn_name, name);
        click(wizard, R.id.dcn_input_account, R.id.dcn_next_step);
        return wizard;
    }

    private void setNewPasswordAndLogIn(Dialog wizard, String name) throws Exception {
        waitUntil(wizard.findViewById(R.id.dcn_new_password), View.VISIBLE);
        type(wizard, R.id.dcn_new_password, R.id.dcn_password, "newpass1");
        // A mismatch is tried first; the matching pair follows.
        type(wizard, R.id.dcn_new_password, R.id.dcn_password_again, "newpass2");
        click(wizard, R.id.dcn_new_password, R.id.dcn_next_step);
        assertEquals("The two passwords differ", error(wizard));
        type(wizard, R.id.dcn_new_password, R.id.dcn_password_again, "newpass1");
        click(wizard, R.id.dcn_new_password, R.id.dcn_next_step);
        waitUntil(wizard.findViewById(R.id.dcn_complete), View.VISIBLE);
        // The complete panel shows the new password, which the server already holds.
        assertEquals("newpass1", ((TextView) wizard.findViewById(R.id.dcn_complete).findViewById(R.id.dcn_password)).getText().toString());
        assertEquals("newpass1", accounts.account(name).password);
        click(wizard, R.id.dcn_complete, R.id.dcn_finish);
        assertFalse(wizard.isShowing());
        assertGameLoggedInAs(name);
    }

    @Test
    public void retrievePasswordWithAPhoneCode() throws Exception {
        // A bound mobile makes the wizard offer the phone method.
        accounts.addAccount("bob", "oldpass1").mobile = "13700000003";
        Dialog wizard = retrieve("bob");
        waitUntil(wizard.findViewById(R.id.dcn_method_phone), View.VISIBLE);
        type(wizard, R.id.dcn_method_phone, R.id.dcn_phone_number, "13700000004");
        click(wizard, R.id.dcn_method_phone, R.id.dcn_get_code);
        assertEquals("the phone is not the account's", error(wizard));
        type(wizard, R.id.dcn_method_phone, R.id.dcn_phone_number, "13700000003");
        click(wizard, R.id.dcn_method_phone, R.id.dcn_get_code);
        idleUntil(() -> accounts.codeFor("13700000003") != null);
        type(wizard, R.id.dcn_method_phone, R.id.dcn_code, accounts.codeFor("13700000003"));
        click(wizard, R.id.dcn_method_phone, R.id.dcn_next_step);
        setNewPasswordAndLogIn(wizard, "bob");
    }

    @Test
    public void retrievePasswordWithTheSecurityAnswer() throws Exception {
        AccountServer.Account carol = accounts.addAccount("carol", "oldpass1");
        carol.question = "Your first pet?";
        carol.answer = "cat";
        Dialog wizard = retrieve("carol");
        waitUntil(wizard.findViewById(R.id.dcn_method_question), View.VISIBLE);
        assertEquals("Your first pet?", ((TextView) wizard.findViewById(R.id.dcn_ask)).getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                ((EditText) wizard.findViewById(R.id.dcn_method_question).findViewById(R.id.dcn_answer)).getInputType());
        type(wizard, R.id.dcn_method_question, R.id.dcn_answer, "dog");
        click(wizard, R.id.dcn_method_question, R.id.dcn_next_step);
        assertEquals("wrong answer", toast());
        type(wizard, R.id.dcn_method_question, R.id.dcn_answer, "cat");
        click(wizard, R.id.dcn_method_question, R.id.dcn_next_step);
        setNewPasswordAndLogIn(wizard, "carol");
    }

    @Test
    public void retrievePasswordOfAnAccountThatCannotBeVerified() throws Exception {
        // Dave has neither a phone nor a question, so the wizard can only show the no-verify
        // panel.
        accounts.addAccount("dave", "oldpass1");
        Dialog wizard = retrieve("nobody");
        // The same wizard stays open, so the next name is tried on the account step again.
        assertEquals("该用户不存在", error(wizard));
        type(wizard, R.id.dcn_input_account, R.id.dcn_name, "dave");
        click(wizard, R.id.dcn_input_account, R.id.dcn_next_step);
        waitUntil(wizard.findViewById(R.id.dcn_no_verify), View.VISIBLE);
        assertEquals("the account has no phone or security question",
                ((TextView) wizard.findViewById(R.id.dcn_message)).getText().toString());
    }
}

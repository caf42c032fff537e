package com.games.west.ol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.games.west.ol.chat.ChatPanel;
import com.games.west.ol.dialog.MessageDialog;
import com.games.west.ol.help.HelpDialog;
import com.games.west.ol.news.NewsDialog;
import com.games.westol.R;
import com.melrolio.framework.cache.Cache;
import com.melrolio.gameframework.ServersTestBase;
import com.melrolio.gameframework.ResourceManager;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.api.StatusesAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import standin.NativeGame;

/** The native game's commands to the Java side (CrossDelegate.nativeInvoke), as the engine makes them. */
@RunWith(RobolectricTestRunner.class)
public class NativeCommandsTest extends ServersTestBase {

    @Before
    public void startGameOnTheSocket() {
        System.setProperty("westol.gameSocket", "true"); // the share text carries the socket's user id
        startGame();
    }

    @After
    public void closeTheSocket() {
        System.clearProperty("westol.gameSocket");
        // The socket is closed so the next test connects afresh.
        com.melrolio.gameframework.GameFramework.closeSocket();
    }

    /** what the native game calls: the UI commands go to the UI thread, the queries answer at once */
    static String nativeInvoke(int command, String json) throws Exception {
        // nativeInvoke is private static, so it is reached by reflection.
        Method invoke = CrossDelegate.class.getDeclaredMethod("nativeInvoke", int.class, String.class);
        invoke.setAccessible(true);
        String result = (String) invoke.invoke(null, command, json);
        // UI commands post to the main thread. Idling here makes them take effect before the
        // caller checks.
        ShadowLooper.idleMainLooper();
        return result;
    }

    /**
     * Answers the login dialog, then waits until the native side has received
     * notifyForLoginToNative.
     */
    private void logIn() throws Exception {
        logIn(ShadowDialog.getLatestDialog());
        assertNotNull(NativeGame.await("notifyForLoginToNative", -5));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 1000 × 10 ms. Each pass advances the main looper 5 ms so posted list updates
     * land. It fails on the count if the count is never reached.
     */
    private static void waitFor(ViewGroup list, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && list.getChildCount() != count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
        }
        assertEquals(count, list.getChildCount());
    }

    @Test
    public void chatOpensSendsReceivesAndShowsPlayers() throws Exception {
        logIn();
        game.addAccount("bob", null);
        game.say(1, "bob", null, "Hello all");
        nativeInvoke(1004, "");
        // Level 3 is below minLevel 5, so the panel opens but a send is refused with "Chat opens
        // at level 5".
        nativeInvoke(1006, "{\"Level\":3,\"minLevel\":5}");
        Dialog chat = ShadowDialog.getLatestDialog();
        assertTrue(chat instanceof ChatPanel);
        ViewGroup list = (ViewGroup) chat.findViewById(R.id.chatList);
        waitFor(list, 1);
        View bob = list.getChildAt(0);
        assertEquals("Hello all", ((TextView) bob.findViewById(R.id.chatMsgLabel)).getText().toString());
        assertEquals("Layer 3 Rank 2", ((TextView) bob.findViewById(R.id.playerInfo)).getText().toString());

        ((EditText) chat.findViewById(R.id.chatInput)).setText("hi damn bob");
        chat.findViewById(R.id.btnSendMessage).performClick();
        assertEquals("Chat opens at level 5", text(ShadowDialog.getLatestDialog(), R.id.message));
        ShadowDialog.getLatestDialog().dismiss();

        // Reopening at level 9 keeps the typed text. The send succeeds, the filter masks "damn" as
        // "****", and the input is cleared.
        chat.dismiss();
        nativeInvoke(1006, "{\"Level\":9,\"minLevel\":5}");
        chat = ShadowDialog.getLatestDialog();
        assertEquals("hi damn bob", ((EditText) chat.findViewById(R.id.chatInput)).getText().toString());
        chat.findViewById(R.id.btnSendMessage).performClick();
        list = (ViewGroup) chat.findViewById(R.id.chatList);
        waitFor(list, 2);
        assertEquals("hi **** bob", game.chat().get(1).getString("Data"));
        assertEquals("", ((EditText) chat.findViewById(R.id.chatInput)).getText().toString());

        // An empty input is refused. A second send straight after the last one is refused as too
        // fast, even with text in the input.
        chat.findViewById(R.id.btnSendMessage).performClick();
        assertEquals("Type a message", text(ShadowDialog.getLatestDialog(), R.id.message));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) chat.findViewById(R.id.chatInput)).setText("again");
        assertEquals("again", ((EditText) chat.findViewById(R.id.chatInput)).getText().toString());
        chat.findViewById(R.id.btnSendMessage).performClick();
        assertEquals("You are sending too fast", text(ShadowDialog.getLatestDialog(), R.id.message));
        ShadowDialog.getLatestDialog().dismiss();

        // The private channel refuses a send with no player selected. Going back to world shows
        // both messages again.
        chat.findViewById(R.id.btnPrivate).performClick();
        chat.findViewById(R.id.btnSendMessage).performClick();
        assertEquals("Select a player first", text(ShadowDialog.getLatestDialog(), R.id.message));
        ShadowDialog.getLatestDialog().dismiss();
        chat.findViewById(R.id.btnWorld).performClick();
        waitFor(list, 2);

        // another player's message opens their card; adding a friend goes to the game
        NativeGame.calls.clear();
        list.getChildAt(0).performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        assertEquals("bob", text(player, R.id.playerName));
        assertEquals("Lv12", text(player, R.id.playerLv));
        player.findViewById(R.id.btnAdd).performClick();
        ShadowLooper.idleMainLooper();
        NativeGame.Call add = NativeGame.await("commandToNative", 2000);
        // The friend command carries bob's uid as "fid".
        assertEquals("{\"fid\":\"" + game.account("bob").uid + "\"}", add.data);
        assertEquals("Friend request sent", text(ShadowDialog.getLatestDialog(), R.id.message));

        chat.findViewById(R.id.btnPrivate).performClick();
        chat.findViewById(R.id.btnSelectPlayer).performClick();
        assertNotNull(NativeGame.await("commandToNative", 2001));
        nativeInvoke(1005, "");
    }

    /** a native game that has no text for what it is asked */
    @Implements(CrossDelegate.class)
    public static class SilentNative {
        @Implementation
        protected static String invokeNative(int command, String jsonData) {
            return "";
        }
    }

    @Test
    @Config(shadows = SilentNative.class)
    public void aLayerOrRankWithNoTextLeavesTheRowAsItIs() {
        TextView row = new TextView(RuntimeEnvironment.getApplication());
        Cache.create(100, 100, new LayerNameCallback()).get(3, new RankTextCallback(2, row));
        ShadowLooper.idleMainLooper();
        // A rank whose text is empty leaves the row untouched, even when a layer name arrives.
        new RankTextCallback(2, row).onResult(3, "Layer 3");
        assertEquals("", row.getText().toString());
    }

    @Test
    public void newsHelpAndTheDialogRegistry() throws Exception {
        nativeInvoke(1002, "");
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewsDialog);
        nativeInvoke(1012, "{\"Title\":\"Rules\",\"URL\":\"https://help.example/rules\"}");
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog);
        assertEquals("https://help.example/rules",
                shadowOf((WebView) help.findViewById(R.id.helpContent)).getLastLoadedUrl());
        // The %d and %s in the URL are filled in, here with 0 and an empty string.
        nativeInvoke(1013, "{\"Title\":\"FAQ\",\"URL\":\"https://help.example/%d/faq?id=%s\"}");
        Dialog faq = ShadowDialog.getLatestDialog();
        assertEquals("https://help.example/0/faq?id=",
                shadowOf((WebView) faq.findViewById(R.id.helpContent)).getLastLoadedUrl());

        // This closes every dialog in the registry, including both help pages.
        nativeInvoke(1023, "");
        assertFalse(help.isShowing());
        assertFalse(faq.isShowing());
    }

    @Test
    public void queriesAnswerAtOnce() throws Exception {
        // Queries return their JSON directly instead of posting to the UI.
        assertEquals("{\"unread\":0}", nativeInvoke(1003, ""));
        // 86400 s after the epoch formats as 1970-01-02. The replace undoes the JSON writer's
        // escaping of '/' as '\/'.
        assertEquals("{\"Time\":\"1970-01-02\"}", nativeInvoke(1010, "{\"Format\":\"yyyy-MM-dd\",\"Time\":86400}").replace("\\/", "/"));
        assertEquals("{\"result\":0}", nativeInvoke(1028, ""));
        assertEquals("{\"result\":1}", nativeInvoke(1026, "{\"Fake\":0}"));
    }

    @Test
    public void notificationsAndTheBattleWakeLock() throws Exception {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // With Time 0 the notification shows at once. 1015 below removes it.
        nativeInvoke(1014, "{\"Content\":\"The battle is over\",\"Time\":0}");
        assertEquals(1, shadowOf(notifications).size());
        nativeInvoke(1015, "");
        assertEquals(0, shadowOf(notifications).size());

        // Enable 1 acquires the wake lock and Enable 0 releases that same lock.
        nativeInvoke(1018, "{\"Enable\":1}");
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        nativeInvoke(1018, "{\"Enable\":0}");
        assertFalse(lock.isHeld());
    }

    @Test
    public void shareResultsShowInTheMessageBox() throws Exception {
        logIn();
        ResourceManager.init(); // the logo screen prepares the resources in the app
        ResourceManager.start(activity, ResourceManager.Source.ASSETS, 0, 0);
        // Resources are prepared in the background. Wait until the icon file exists before
        // sharing.
        idleUntil(() -> ResourceManager.getFile("app_icon.png").exists());
        nativeInvoke(1021, "{\"msg\":\"\",\"title\":\"Weibo\"}");
        // Authorizing lets the pending share go ahead. Its result appears in a message box titled
        // as requested.
        Weibo.authorized("token-9", 3600);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("Weibo", text(box, R.id.title));
        assertEquals("Shared", text(box, R.id.message));
        assertTrue(StatusesAPI.posted.get(StatusesAPI.posted.size() - 1).contains("Play West OL with me"));

        // The SMS share starts an activity for result whose sms_body carries the invite code.
        nativeInvoke(1022, "{\"msg\":\"\",\"title\":\"SMS\"}");
        Intent sms = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(sms.getStringExtra("sms_body").startsWith("Play West OL with me, invite code "));
    }
}

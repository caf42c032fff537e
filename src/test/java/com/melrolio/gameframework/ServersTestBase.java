package com.melrolio.gameframework;

import static com.dorrevik.ui.login.PlatformLoginTest.forgetTheLastClick;
import static com.dorrevik.ui.login.PlatformLoginTest.type;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import com.dorrevik.util.R;
import com.games.west.ol.CardActivity;
import com.melrolio.util.IoUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.AccountServer;
import standin.GameServer;
import standin.NativeGame;

/** The stand-in game and account servers, with the platform account alice (password secret1). */
public abstract class ServersTestBase extends GameTestBase {

    protected GameServer game;
    protected AccountServer accounts;
    protected AccountServer.Account alice;
    protected CardActivity activity;

    @Before
    public void startServers() throws Exception {
        game = new GameServer();
        accounts = new AccountServer();
        // Both URLs are set before any activity is built so the app under test can read them, and
        // stopServers clears them so they do not carry into later tests in the same JVM.
        System.setProperty("westol.gameServer", game.passportUrl());
        System.setProperty("westol.dorrevikServer", accounts.url());
        alice = accounts.addAccount("alice", "secret1");
        forgetTheLastClick();
    }

    @After
    public void stopServers() {
        System.clearProperty("westol.gameServer");
        System.clearProperty("westol.dorrevikServer");
        game.stop();
        accounts.stop();
    }

    /** the game screen starts (after the logo screen's IoUtil.init), the login dialog opens */
    protected Dialog startGame() {
        activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        IoUtil.init(activity);
        // Runs the work posted to the main looper, such as showing the login dialog.
        // getLatestDialog gives null if no dialog was shown by then.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** the text of the latest toast, once one is shown */
    protected static String toast() throws InterruptedException {
        // Any toast already shown in this test satisfies the wait, so this returns the latest
        // toast, not necessarily a new one.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** alice logs in on the platform's dialog, and the game on the game server */
    protected void logIn(Dialog login) throws InterruptedException {
        type(login, R.id.dcn_content_login, R.id.dcn_name, "alice");
        type(login, R.id.dcn_content_login, R.id.dcn_password, "secret1");
        // Moves the main looper's clock 600 ms past the typing, so anything the fields posted with
        // a shorter delay has run before the click.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        login.findViewById(R.id.dcn_content_login).findViewById(R.id.dcn_login).performClick();
        // Fails here, at login, if the game never got startGameToNative.
        assertNotNull(NativeGame.await("startGameToNative", 0));
    }
}

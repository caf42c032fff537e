package com.melrolio.gameframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.games.west.ol.CardActivity;
import com.melrolio.framework.network.LoginManager;
import com.melrolio.framework.network.TcpTransport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import standin.GameServer;
import standin.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class GameSessionTest extends GameTestBase {

    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        // The server address is passed as a system property and cleared after each test.
        System.setProperty("westol.gameServer", server.passportUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("westol.gameServer");
        // Cleared even when unset, so a socket test never leaks into the next one.
        System.clearProperty("westol.gameSocket");
        server.stop();
    }

    /** starts the game screen of a build with no platform; the engine stand-in logs in with a new account */
    private void startAndRegister() throws Exception {
        ActivityController<CardActivity> game = Robolectric.buildActivity(CardActivity.class).create();
        // Set between create and start, so the start path sees no platform and gc type 0.
        GameFramework.setPlatformListener(null);
        LoginManager.setGcType(0);
        game.start().resume().visible();
        // The new account registers and then logs in, reported as -1, before the game starts.
        assertNotNull(NativeGame.await("registerToNative", 0));
        assertNotNull(NativeGame.await("notifyForLoginToNative", -1));
        assertNotNull(NativeGame.await("startGameToNative", 0));
    }

    private List<Integer> actions() {
        List<Integer> actions = new ArrayList<Integer>();
        // Copied first because the server thread keeps adding to the received list.
        for (JSONObject request : new ArrayList<JSONObject>(server.received)) {
            // Requests with ACTION 0 or 202 are left out of the sequence checked.
            if (request.optInt("ACTION") != 0 && request.optInt("ACTION") != 202) {
                actions.add(request.optInt("ACTION"));
            }
        }
        return actions;
    }

    @Test
    public void registerThenLogInWithTheStoredAccountOverHttp() throws Exception {
        startAndRegister();
        // This is cleared so the awaits below match only this login's calls.
        NativeGame.calls.clear();
        GameFramework.Login();
        assertNotNull(NativeGame.await("notifyForLoginToNative", -3));
        assertNotNull(NativeGame.await("startGameToNative", 0));
        // One register (102), the login after it (104), and this login (104).
        assertEquals("[102, 104, 104]", actions().toString());
        JSONObject user = new JSONObject(GameFramework.getUserInfo());
        assertEquals("player1001", user.getString("username"));
        // The authkey carries the uid after a three-character prefix.
        assertEquals(server.account("player1001").uid, Integer.parseInt(user.getString("authkey").substring(3)));
    }

    @Test
    public void registerAndLogInOverTheSocket() throws Exception {
        // Over the socket, a successful login is reported as -5.
        System.setProperty("westol.gameSocket", "true");
        startAndRegister();
        assertNotNull(NativeGame.await("notifyForLoginToNative", -5));
        // The delegate 55 comes back with the reply.
        GameFramework.PostRequest(3001, "{\"Card\":7}", 55, false, 0, 1, -1);
        NativeGame.Call reply = NativeGame.await("dataReceivedToNative", 3001);
        assertNotNull(reply);
        assertEquals(55, reply.delegate);
        assertEquals(7, new JSONObject(reply.data).getInt("Card"));
        assertEquals("1001", LoginManager.getInstance().getSessionKey());
        assertFalse(LoginManager.getInstance().isSocketClosed());
        GameFramework.closeSocket();
        assertTrue(LoginManager.getInstance().isSocketClosed());
    }

    @Test
    public void aConnectionTheServerResetsReadsAsBroken() throws Exception {
        // Port 0 picks a free loopback port, and the backlog is one.
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        TcpTransport transport = new TcpTransport();
        assertTrue(transport.connect("127.0.0.1", listener.getLocalPort(), 2000));
        Socket accepted = listener.accept();
        // A zero linger makes close send a reset instead of a normal close.
        accepted.setSoLinger(true, 0);
        accepted.close();
        listener.close();
        // A reset connection reads as null rather than throwing.
        assertNull(transport.receive(2));
    }

    @Test
    public void logInWithNameAndPasswordAndReportAWrongPassword() throws Exception {
        startAndRegister();
        server.addAccount("alice", "secret");
        GameFramework.LoginWithAccount("alice", "wrong");
        // A failed login is reported as -4, with the server's message in ExtraInfo.
        NativeGame.Call failed = NativeGame.await("notifyForLoginToNative", -4);
        assertNotNull(failed);
        assertEquals("wrong name or password", new JSONObject(failed.data).getString("ExtraInfo"));

        // This is cleared so the await sees this login's start, not the one from registering.
        NativeGame.calls.clear();
        GameFramework.LoginWithAccount("alice", "secret");
        assertNotNull(NativeGame.await("startGameToNative", 0));
        assertEquals("alice", new JSONObject(GameFramework.getUserInfo()).getString("username"));
    }

    @Test
    public void requestReplyAndServerPushReachTheGame() throws Exception {
        startAndRegister();
        JSONObject request = new JSONObject(GameFramework.CreateJsonWithAction(3002));
        assertEquals(3002, request.getInt("ACTION"));
        // The push is queued before the request. Both reach the game, through different callbacks.
        server.push(9, new JSONObject().put("Gift", 5));
        GameFramework.PostRequest(3002, "{\"Card\":8}", 66, false, 0, 0, -1);

        NativeGame.Call reply = NativeGame.await("dataReceivedToNative", 3002);
        assertEquals(66, reply.delegate);
        assertEquals(0, new JSONObject(reply.data).getInt("ACTION_COM"));
        NativeGame.Call push = NativeGame.await("notificationToNative", 9);
        assertNotNull(push);
        assertEquals(5, new JSONObject(push.data).getInt("Gift"));
    }

    @Test
    public void aStoredAccountTheServerDoesNotKnowFailsWithItsMessage() throws Exception {
        startAndRegister();
        // The stored account is given an id the server does not know.
        GameFramework.changeUserInfo("player1001", "gid-unknown");
        NativeGame.calls.clear();
        GameFramework.Login();
        NativeGame.Call failed = NativeGame.await("notifyForLoginToNative", -4);
        assertNotNull(failed);
        assertEquals("unknown account", new JSONObject(failed.data).getString("ExtraInfo"));
        // The failing login ends with action 101 after the two logins.
        assertEquals("[102, 104, 104, 101]", actions().toString());
    }

    @Test
    public void aRequestTheServerNeverAnswersTimesOutWithNoData() throws Exception {
        startAndRegister();
        // Even with the server gone, the request still gets a callback with no data and its
        // delegate.
        server.stop();
        GameFramework.PostRequest(3003, "{}", 88, false, 0, 0, -1);
        NativeGame.Call reply = NativeGame.await("dataReceivedToNative", 3003);
        assertNotNull(reply);
        assertEquals(null, reply.data);
        assertEquals(88, reply.delegate);
    }
}

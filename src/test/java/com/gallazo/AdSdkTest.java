package com.gallazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import standin.AdServer;

/** AdSdk.init as a host app calls it, against the ad network stand-in made the run's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private AdServer server;

    @Before
    public void startTheAdNetwork() throws Exception {
        server = new AdServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopTheAdNetwork() {
        // Cleared so a later test does not send its requests to this server's port after it has
        // stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /**
     * Wrapping in '&' lets contains("&key=value&") match a whole parameter at either end, e.g.
     * "a=1&b=2" becomes "&a=1&b=2&".
     */
    private static String query(URI uri) {
        return "&" + uri.getRawQuery() + "&";
    }

    @Test
    public void initPingsTheInstallListsUrlsOnceThenFallsBackToTheSecondHost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("OUInstlist", 0);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        AdSdk.init(context, "app1", "host7", "secret9");
        // init works off the test thread. This polls for the flag for up to 500 × 20 ms = 10 s.
        for (int i = 0; i < 500 && !prefs.getBoolean("Notified", false); i++) {
            Thread.sleep(20);
        }
        assertTrue(prefs.getBoolean("Notified", false));
        assertEquals(2, server.requests.size());
        URI list = server.requests.get(0);
        assertEquals("http://www.adnetwork.example/ads/instlist.php", list.toString().replaceAll("\\?.*", ""));
        assertTrue(query(list).contains("&app_id=app1&"));
        assertTrue(query(list).contains("&host_app_id=host7&"));
        assertTrue(query(list).contains("&secret_key=secret9&"));
        URI ping = server.requests.get(1);
        assertEquals("/ads/ping.php", ping.getPath());
        assertTrue(query(ping).contains("&app=app1&"));
        assertFalse(ping.toString().contains("##"));

        // the first host is down: one try there, then the list from r1; its ping to the first host fails
        prefs.edit().clear().commit();
        // Cleared so the indices below count from the second run only.
        server.requests.clear();
        server.down = "www.adnetwork.example";
        // run() rather than start() keeps the work on the test thread, so all requests have been
        // made when it returns.
        new NotifyThread(context).run();
        assertEquals("www.adnetwork.example", server.requests.get(0).getHost());
        assertEquals("r1.adnetwork.example", server.requests.get(1).getHost());
        // There are three requests: the list on the first host, the list from r1, and the failed
        // ping. Notified stays false because the ping failed.
        assertEquals(3, server.requests.size());
        assertFalse(prefs.getBoolean("Notified", false));
    }
}

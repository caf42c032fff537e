package com.games.west.ol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.games.west.ol.news.NewsDialog;
import com.games.westol.R;
import com.melrolio.gameframework.ServersTestBase;
import com.melrolio.model.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends ServersTestBase {

    @Test
    public void newNoticesAreShownAfterTheLoginWithTheirDetailAndReadMark() throws Exception {
        // Notice end times are in seconds. Notice 1 ends in an hour, notice 2 in two hours, and
        // notice 3 ended ten seconds ago.
        long now = org.robolectric.shadows.ShadowSystem.currentTimeMillis() / 1000; // the clock the app sees
        game.addNotice("1", "Old event", "https://game.example/pages/1", now + 3600);
        game.addNotice("2", "New event", "<p>Double gold</p>", now + 7200);
        game.addNotice("3", "Gone", "<p>Ended</p>", now - 10);
        Dialog login = startGame();
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS); // the player takes a while at the login dialog
        logIn(login);
        // All three notices are stored, including the one that has ended; only the list shown is
        // filtered.
        idleUntil(() -> Notice.getAll().size() >= 3);
        assertTrue(Notice.hasChanged());

        // This gives the news dialog time to open after the login.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Dialog news = ShadowDialog.getLatestDialog();
        assertTrue(news instanceof NewsDialog);
        ViewGroup list = (ViewGroup) news.findViewById(R.id.newsList);
        // The ended notice is not listed.
        assertEquals(2, list.getChildCount());
        // Notice 2, which ends later, comes first.
        View newest = list.getChildAt(0);
        assertEquals("New event", ((TextView) newest.findViewById(R.id.newsTitle)).getText().toString());
        // 7200 s less the 13 s idled leaves 7187 s, or 1:59:47, so only the hours and minutes are
        // fixed.
        assertTrue(((TextView) newest.findViewById(R.id.newsTime)).getText().toString().startsWith("Ends in 1:59:"));

        newest.findViewById(R.id.btnNewsMoreInfo).performClick();
        WebView page = (WebView) news.findViewById(R.id.newsContentContainer).findViewById(R.id.newsContent);
        // Content that is not a link is loaded as HTML data, while a link is loaded as a page (see
        // below).
        assertEquals("<p>Double gold</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        Button apply = (Button) news.findViewById(R.id.btnApply);
        assertEquals("Join", apply.getText().toString());
        apply.performClick();
        // Join opens the news page built from the notice id, not its content.
        assertEquals("https://game.example/news/2",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // Only the opened notice is marked read, under its id in the "notice" preferences.
        assertFalse(activity.getSharedPreferences("notice", 0).getBoolean("1", false));
        assertTrue(activity.getSharedPreferences("notice", 0).getBoolean("2", false));

        // Back from the detail view returns to the list.
        news.onBackPressed();
        assertEquals(View.VISIBLE, news.findViewById(R.id.newsListContainer).getVisibility());
        list.getChildAt(1).findViewById(R.id.btnNewsMoreInfo).performClick();
        assertEquals("https://game.example/pages/1", shadowOf(page).getLastLoadedUrl());
        news.onBackPressed();
        // The first back leaves the detail view and the second closes the dialog.
        news.onBackPressed();
        assertFalse(news.isShowing());
        // Closing the dialog clears the changed flag.
        assertFalse(Notice.hasChanged());
    }
}

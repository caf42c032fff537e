package com.games.west.ol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.games.west.ol.dialog.MessageDialog;
import com.games.west.ol.help.HelpDialog;
import com.games.westol.R;
import com.melrolio.gameframework.GameTestBase;
import com.melrolio.util.IoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The test is its own click listener, so the dialogs' callbacks show up in clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDialogsTest extends GameTestBase implements View.OnClickListener {

    private CardActivity game;
    private int clicks;

    @Override
    public void onClick(View v) {
        clicks++;
    }

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(CardActivity.class).setup().get();
        IoUtil.init(game); // the launcher LogoActivity does this in the app
    }

    @Test
    public void messageBoxShowsItsTextAndOkOrBackCloseIt() {
        MessageDialog box = MessageDialog.show(game, "Shop", "Purchase complete", this);
        assertEquals("Shop", ((TextView) box.findViewById(R.id.title)).getText().toString());
        assertEquals("Purchase complete", ((TextView) box.findViewById(R.id.message)).getText().toString());
        // A box shown with one listener has no cancel button.
        assertEquals(View.GONE, box.findViewById(R.id.btnCancel).getVisibility());
        box.findViewById(R.id.btnOk).performClick();
        assertFalse(box.isShowing());
        assertEquals(1, clicks);

        // A null title is accepted. Back closes this box and still calls the listener, so clicks
        // reaches 2.
        MessageDialog again = MessageDialog.show(game, null, "Bye", this);
        again.onBackPressed();
        assertFalse(again.isShowing());
        assertEquals(2, clicks);
    }

    @Test
    public void helpPageShowsTheUrlAndKeepsLinksInside() {
        HelpDialog help = new HelpDialog(game, "Help", "https://help.example/index.html");
        help.show();
        assertEquals("Help", ((TextView) help.findViewById(R.id.title)).getText().toString());
        WebView page = (WebView) help.findViewById(R.id.helpContent);
        assertEquals("https://help.example/index.html", shadowOf(page).getLastLoadedUrl());
        // true means the client handled the link, loading it into the same WebView.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://help.example/faq.html"));
        assertEquals("https://help.example/faq.html", shadowOf(page).getLastLoadedUrl());
        help.findViewById(R.id.btnClose).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void aReloginClosesEveryDialog() {
        MessageDialog first = MessageDialog.show(game, "A", "a");
        HelpDialog help = new HelpDialog(game, "Help", "https://help.example/");
        help.show();
        // The dialogs close from a posted task, so the main looper must run before the checks.
        CardActivity.gameFramework.onNotify(-14, null);
        ShadowLooper.idleMainLooper();
        assertFalse(first.isShowing());
        assertFalse(help.isShowing());
    }
}

package com.melrolio.gameframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.games.west.ol.CardActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class NativeCallsTest extends GameTestBase {

    private CardActivity game;
    private FrameLayout layout;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(CardActivity.class).setup().get();
        // The text boxes are added to this overlay layout.
        layout = CardActivity.gameFramework.layout;
    }

    /**
     * This builds one type-1 box. x and y become margins, and len caps the text length.
     */
    private static String box(String id, String text, boolean visible) {
        return "{\"fresh\":50,\"all\":[{\"id\":\"" + id + "\",\"type\":1,\"x\":10,\"y\":20,\"w\":200,\"h\":40,"
                + "\"visible\":" + visible + ",\"text\":\"" + text + "\",\"feature\":6,\"len\":8}]}";
    }

    @Test
    public void textInputOverlayIsCreatedUpdatedAndCollected() throws Exception {
        // Command -101 creates the box, hidden when visible is false. The change is posted to the
        // UI thread, hence the idle.
        GameFramework.ReceiveMessage(-101, box("name", "bob", false));
        ShadowLooper.idleMainLooper();
        EditText edit = (EditText) layout.findViewWithTag("name");
        assertEquals(View.INVISIBLE, edit.getVisibility());
        assertEquals("bob", edit.getText().toString());
        assertEquals(10, ((FrameLayout.LayoutParams) edit.getLayoutParams()).leftMargin);

        // Command -105 updates the existing box found by its id.
        GameFramework.ReceiveMessage(-105, box("name", "alice", true));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, edit.getVisibility());
        NativeGame.calls.clear();

        // len 8 cuts the 14 typed characters down to 8.
        edit.setText("carol-and-more");
        assertEquals("carol-an", edit.getText().toString());
        // Every change is sent to the game as -108.
        NativeGame.Call typed = NativeGame.await("commandToNative", -108);
        assertEquals("carol-an", new JSONObject(typed.data).getJSONArray("all").getJSONObject(0).getString("text"));

        // Pressing Done on the keyboard is reported as -106.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNotNull(NativeGame.await("commandToNative", -106));

        NativeGame.calls.clear();
        // Command -107 asks for the box's text. The reply holds the typed text, not the empty text
        // sent.
        GameFramework.ReceiveMessage(-107, box("name", "", true));
        NativeGame.Call collected = NativeGame.await("commandToNative", -108);
        assertEquals("carol-an", new JSONObject(collected.data).getJSONArray("all").getJSONObject(0).getString("text"));

        // Command -104 hides the box and -102 removes it.
        GameFramework.ReceiveMessage(-104, box("name", "", false));
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, edit.getVisibility());
        GameFramework.ReceiveMessage(-102, box("name", "", false));
        ShadowLooper.idleMainLooper();
        assertEquals(null, layout.findViewWithTag("name"));
    }

    @Test
    public void textHelpers() throws Exception {
        // A space becomes %20, not "+".
        assertEquals("a%20b%2Fc", GameFramework.urlEncode("a b/c"));
        assertEquals("a b/c", GameFramework.urlDecode("a%20b%2Fc"));
        assertTrue(new JSONObject(GameFramework.getSystemInfo()).getLong("totalMemory") > 0);
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The expected text holds only in UTC. The default zone is swapped and then restored in
        // finally so other tests keep theirs.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2023-11-14 22:13:20", GameFramework.formatDate(0, 1700000000));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
        // Only the first line is kept when it fits.
        assertEquals("short", GameFramework.adjustText("short\nsecond line", null, 20, 1000, 1));
        // A line too long for the box is cut to at most 10 characters, ending in "...".
        String cut = GameFramework.adjustText("a rather long line of text for a narrow box", null, 20, 10, 1);
        assertTrue(cut, cut.endsWith("...") && cut.length() <= 10);
        assertFalse(GameFramework.containsNoBadWords("oh shit"));
        assertTrue(GameFramework.containsNoBadWords("oh well"));
        assertEquals("oh **** it", GameFramework.maskBadWords("oh damn it"));
        // A missing asset gives null instead of throwing.
        assertTrue(GameFramework.loadFileFromAssets("resource.zip").length > 0);
        assertEquals(null, GameFramework.loadFileFromAssets("missing.bin"));
    }

    @Test
    public void visitWebFallsBackToTheWebStore() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, starting an intent nothing resolves throws. Only the
        // registered browser can take the web address.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.games.westol"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        // "market" falls back to the web store address and succeeds.
        assertTrue(GameFramework.visitWeb("market"));
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
        // "amzn" finds no handler and returns false.
        assertFalse(GameFramework.visitWeb("amzn"));
    }

    @Test
    public void hideSoftInputAndExitGame() {
        InputMethodManager imm = (InputMethodManager) game.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open so that hiding it can be seen.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        GameFramework.hideSoftInput();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        GameFramework.ExitGame();
        // The exit runs on the main looper.
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing());
    }
}

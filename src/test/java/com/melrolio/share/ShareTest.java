package com.melrolio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.games.west.ol.CardActivity;
import com.melrolio.gameframework.GameTestBase;
import com.melrolio.share.weibo.WeiboTokenStore;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.api.StatusesAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends GameTestBase implements ShareCallback {

    /**
     * Result codes in the order onResult receives them; awaitResult takes them out one at a time.
     */
    private final List<Integer> results = new ArrayList<Integer>();
    private CardActivity activity;

    @Override
    public void onResult(int code, String message) {
        results.add(code);
    }

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        // The posted list and the ShareHelper params are static, so each test resets them. A null
        // weibo.pic keeps the text-only path unless a test sets a picture.
        StatusesAPI.posted.clear();
        ShareHelper.setParam("content", "Join me in West OL");
        ShareHelper.setParam("weibo.pic", null);
    }

    private int awaitResult() throws InterruptedException {
        // Waits at most 1000 × 10 ms, about 10 s, and idles the looper on each round so results
        // posted to the main thread arrive. If no result comes, remove(0) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return results.remove(0);
    }

    @Test
    public void weiboWithNoSavedTokenSignsInSavesTheTokenAndPosts() throws Exception {
        ShareHelper.share(ShareType.SinaWeibo, this);
        // Completes the sign-in that share started, so share has to come first.
        Weibo.authorized("token-1", 3600);
        assertEquals(0, awaitResult());
        assertEquals("[Join me in West OL]", StatusesAPI.posted.toString());
        Oauth2AccessToken saved = WeiboTokenStore.loadToken(activity);
        assertEquals("token-1", saved.getToken());
        assertTrue(saved.isSessionValid());

        // This second share gets no authorized call; it posts with the token saved by the first.
        ShareHelper.setParam("content", "Second post");
        ShareHelper.share(ShareType.SinaWeibo, this);
        assertEquals(0, awaitResult());
        assertEquals("[Join me in West OL, Second post]", StatusesAPI.posted.toString());
    }

    @Test
    public void weiboWithASavedTokenPostsWithThePicture() throws Exception {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken("token-2");
        // The token expires a minute ahead, so it is still valid when share runs.
        token.setExpiresTime(System.currentTimeMillis() + 60000);
        WeiboTokenStore.saveToken(activity, token);
        File picture = new File(activity.getFilesDir(), "app_icon.png");
        // An empty file is enough; only its path appears in what is posted.
        new FileOutputStream(picture).close();
        ShareHelper.setParam("weibo.pic", picture.getPath());
        ShareHelper.share(ShareType.SinaWeibo, this);
        assertEquals(0, awaitResult());
        assertEquals("[Join me in West OL [" + picture.getPath() + "]]", StatusesAPI.posted.toString());

        // This path points to a file that is never created, and the share ends with code 2 instead
        // of 0.
        ShareHelper.setParam("weibo.pic", new File(activity.getFilesDir(), "missing.png").getPath());
        ShareHelper.share(ShareType.SinaWeibo, this);
        assertEquals(2, awaitResult());
    }

    @Test
    public void aCanceledWeiboSignInIsALoginFailure() throws Exception {
        ShareHelper.share(ShareType.SinaWeibo, this);
        // Cancelling the sign-in gives code 3, and nothing is posted.
        Weibo.canceled();
        assertEquals(3, awaitResult());
        assertTrue(StatusesAPI.posted.isEmpty());
    }

    @Test
    public void smsOpensTheMessageAppWithTheText() throws Exception {
        ShareHelper.share(ShareType.SMS, this);
        // The SMS app is started for result, so the intent appears here and not under
        // getNextStartedActivity.
        Intent sms = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Join me in West OL", sms.getStringExtra("sms_body"));
        assertEquals(0, awaitResult());
    }

    @Test
    public void twitterAuthorizesThroughTheOAuthDialogThenPostsAndRefusesARepeat() throws Exception {
        TwitterServer twitter = new TwitterServer();
        // Set before the first share so the Twitter path reads it, and cleared in finally even
        // when an assertion fails.
        System.setProperty("westol.twitterServer", twitter.url());
        ShareHelper.setParam("twitter.consumerkey", "key");
        ShareHelper.setParam("twitter.consumersecret", "secret");
        try {
            for (int round = 0; round < 2; round++) {
                ShareHelper.share(ShareType.Twitter, this);
                Dialog dialog = null;
                // Waits up to about 10 s for the OAuth dialog to be shown.
                for (int i = 0; i < 1000 && (dialog = ShadowDialog.getLatestDialog()) == null; i++) {
                    Thread.sleep(10);
                    ShadowLooper.idleMainLooper();
                }
                // The WebView is the first child of the first child of the dialog's content view.
                ViewGroup container = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
                WebView page = (WebView) container.getChildAt(0);
                String authorize = shadowOf(page).getLastLoadedUrl();
                assertTrue(authorize, authorize.startsWith(twitter.url() + "/oauth/authorize?oauth_token="));
                // Passing the callback URL to the page's client completes authorization without
                // loading that URL.
                shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, twitter.callbackFor(authorize));
                assertFalse(dialog.isShowing());
                // The first round succeeds with 0. The repeat of the same text gives 5, and only
                // one status is stored.
                assertEquals(round == 0 ? 0 : 5, awaitResult());
                // Without this reset, the next round's getLatestDialog would return this closed
                // dialog at once.
                ShadowDialog.reset();
            }
            assertEquals("[Join me in West OL]", twitter.statuses.toString());
        } finally {
            System.clearProperty("westol.twitterServer");
            twitter.stop();
        }
    }
}

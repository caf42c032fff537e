package com.melrolio.share.oauth;

import android.net.Uri;

import com.melrolio.share.ShareCallback;
import com.melrolio.share.ShareHelper;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Shares on Twitter: gets a request token, lets the user authorize it in the OAuth dialog, then posts the
 * status. The endpoints are Twitter's, or those under the setting westol.twitterServer.
 */
public class TwitterShare implements AuthCallback {

    /**
     * Shared with this package's threads; each new share replaces the client.
     */
    static Twitter twitter;
    static RequestToken requestToken;
    private static ShareCallback callback;

    public static void share(ShareCallback shareCallback) {
        // One callback at a time: a share started before the last one ends takes over its result.
        callback = shareCallback;
        ConfigurationBuilder conf = new ConfigurationBuilder()
                .setOAuthConsumerKey(ShareHelper.getString("twitter.consumerkey"))
                .setOAuthConsumerSecret(ShareHelper.getString("twitter.consumersecret"));
        // Without the property, twitter4j's own endpoints are used.
        String server = System.getProperty("westol.twitterServer");
        if (server != null) {
            // a request token takes its authorization page from twitter4j's global configuration
            System.setProperty("twitter4j.oauth.authorizationURL", server + "/oauth/authorize");
            conf.setRestBaseURL(server + "/1.1/").setOAuthRequestTokenURL(server + "/oauth/request_token")
                    .setOAuthAuthorizationURL(server + "/oauth/authorize")
                    .setOAuthAccessTokenURL(server + "/oauth/access_token");
        }
        twitter = new TwitterFactory(conf.build()).getInstance();
        // The request token is fetched on its own thread.
        new AuthUrlThread().start();
    }

    static void authorizing(String url) {
        // A new TwitterShare takes the dialog's result; its state is all static.
        new OAuthDialog(ShareHelper.context, url, new TwitterShare()).show();
    }

    static void onResult(int code) {
        ShareHelper.report(callback, code, null);
    }

    @Override
    public void onAuthSuccess(String url) {
        // The verifier comes from the callback URL that the dialog caught.
        final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
        new Thread("TwitterAccessToken") {
            @Override
            public void run() {
                try {
                    twitter.getOAuthAccessToken(requestToken, verifier);
                } catch (TwitterException e) {
                    ShareHelper.log("onFail:%s", e.getMessage());
                    // Code 3, the same as for a failed authorization in onAuthError.
                    onResult(3);
                    return;
                }
                // run(), not start(): the status is posted on this thread, after the access token
                // is in place.
                new UpdateStatusThread().run();
            }
        }.start();
    }

    @Override
    public void onAuthError(AuthException error) {
        onResult(3);
    }
}

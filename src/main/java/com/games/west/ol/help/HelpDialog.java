/*
 * Full-screen help page that shows a title and loads a web page into an embedded WebView once the
 * layout is created. In alternate mode a non-empty fallback URL replaces the main one.
 * HelpWebViewClient keeps links followed from the page in the same WebView.
 */
package com.games.west.ol.help;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.games.west.ol.dialog.FullscreenDialog;
import com.games.westol.R;
import com.melrolio.util.IoUtil;

public class HelpDialog extends FullscreenDialog {
    private final String title;
    private final String url;
    /**
     * The two-argument constructor passes null here, which always selects the main URL.
     */
    private final String fallbackUrl;
    private WebView webView;

    public HelpDialog(Context context, String title, String url) {
        this(context, title, url, null);
    }

    public HelpDialog(Context context, String title, String url,
                      String fallbackUrl) {
        super(context, R.layout.help);

        this.title = title;
        this.url = url;
        this.fallbackUrl = fallbackUrl;
    }

    private void loadUrl(String url) {
        // JavaScript is enabled before each load so it applies to the page requested.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    protected void onCreateContent() {
        super.onCreateContent();

        setViewText(R.id.title, title);

        webView = (WebView) findViewById(R.id.helpContent);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new HelpWebViewClient(this));

        // Transparent so the dialog's own background shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // A null or empty fallback means the main url is used even in alternate mode.
        if (IoUtil.isAlternateMode() && !TextUtils.isEmpty(fallbackUrl)) {
            loadUrl(fallbackUrl);
        } else {
            loadUrl(url);
        }
    }
}

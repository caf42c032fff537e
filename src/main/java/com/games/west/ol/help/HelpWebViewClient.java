/*
 * Loads every link requested from the help WebView into that same view and returns true, so no
 * other handler opens it.
 */
package com.games.west.ol.help;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpWebViewClient extends WebViewClient {
    final HelpDialog dialog;

    HelpWebViewClient(HelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}

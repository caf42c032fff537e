package com.melrolio.share.oauth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class OAuthDialog extends Dialog {
    /**
     * Margins in dp as {width, height}; onCreate converts them to pixels and subtracts them from
     * the display size.
     */
    static final float[] LANDSCAPE_MARGINS = new float[] {20,60};
    static final float[] PORTRAIT_MARGINS = new float[] {40,60};

    private WebView webView;
    private LinearLayout container;
    private ProgressDialog progressDialog;

    private String url;
    private AuthCallback callback;

    public OAuthDialog(Context context, String url, AuthCallback callback) {
        super(context);
        this.url = url;
        this.callback = callback;
    }

    private void initWebView() {
        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new OAuthWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.addView(webView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading...");
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // The container must already exist here, because initWebView adds the WebView to it.
        initWebView();

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        final float scale = getContext().getResources().getDisplayMetrics().density;
        float[] dims = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? LANDSCAPE_MARGINS : PORTRAIT_MARGINS;
        // This rounds dp to pixels, for example 20 dp at density 1.5 gives 20 * 1.5 + 0.5 = 30.5,
        // which truncates to 30.
        int marginWidth = (int) (dims[0] * scale + 0.5f);
        int marginHeight = (int) (dims[1] * scale + 0.5f);

        addContentView(container, new LinearLayout.LayoutParams(
                display.getWidth() - marginWidth, display.getHeight() - marginHeight));

        // The back key does not close the dialog; the code here closes it only on the callback
        // redirect or on a load error.
        setCancelable(false);
    }

    private class OAuthWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
           progressDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.dismiss();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            callback.onAuthError(new AuthException(description, errorCode, failingUrl));
            // The error is reported first and the dialog is closed afterwards.
            dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("melrolio://twitteroauth")) {
                // The dialog is dismissed before the success callback runs, so it is already gone
                // when the redirect URL is handled.
                dismiss();
                callback.onAuthSuccess(url);
            } else {
                view.loadUrl(url);
            }
            // Returning true for every URL stops default handling; URLs other than the callback
            // are loaded explicitly in the line above.
            return true;
        }
    }
}

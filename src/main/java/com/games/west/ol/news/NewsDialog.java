/*
 * Full-screen notice board with two modes: a list of unexpired notices and the detail of one
 * notice. selectedNotice selects the mode, and null means the list is showing. The dialog turns on
 * its timer. On each tick in list mode it either rebuilds the list, if the notice store reports a
 * change, or refreshes every item's countdown and drops expired items. Clicking an item opens its
 * detail, and Back or close in detail returns to the list. The apply button logs a tracking event
 * and opens the notice's web page.
 */
package com.games.west.ol.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.games.west.ol.dialog.FullscreenDialog;
import com.games.westol.R;
import com.melrolio.app.PageNavigator;
import com.melrolio.gameframework.GameFramework;
import com.melrolio.model.Notice;
import com.melrolio.util.IoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsDialog extends FullscreenDialog {
    private ViewGroup newsList;
    private View listContainer;
    private WebView webView;
    private View contentContainer;
    private Button applyButton;
    private Notice selectedNotice;

    public NewsDialog(Context context) {
        super(context, R.layout.news);

        // Must run before show so that onStart creates the timer that drives onTick.
        enableTimer();
    }

    public static void showNotice(Context context, Notice notice) {
        // Closes any NewsDialog already open, so only one notice board is shown.
        PageNavigator.dismissInstancesOf(NewsDialog.class);

        NewsDialog dialog = new NewsDialog(context);
        dialog.show();

        // A null notice leaves the dialog in list mode.
        if (notice != null) {
            // Relies on the views that onCreateContent looks up, so the content must already
            // exist.
            dialog.showNoticeDetail(notice);
        }
    }

    private void showNoticeList() {
        // Clears the store's change flag so onTick won't rebuild again until the notices change
        // once more.
        Notice.setChanged(false);
        selectedNotice = null;

        listContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        applyButton.setVisibility(View.GONE);
        setTitle(R.string.NoticeTitle);

        newsList.removeAllViews();
        // End times are in seconds, so the millisecond clock is divided by 1000.
        long currentTimeInSecond = System.currentTimeMillis() / 1000;
        List<Notice> list = new ArrayList<Notice>(Notice.getAll());
        // Reversed so the last notice in the store's order appears at the top.
        Collections.reverse(list);
        for (Notice notice : list) {
            // The comparison is strict: a notice ending at second 1000 is left out when the
            // current second is 1000.
            if (notice.getEndTime() > currentTimeInSecond) {
                NewsItemListView view = new NewsItemListView(getContext(), notice);

                // The item keeps this listener and forwards clicks from its title, summary and
                // more-info views after tagging them with the notice.
                view.setOnClickListener(this);
                newsList.addView(view);
            }
        }
    }

    @Override
    protected void onCreateContent() {
        super.onCreateContent();

        listContainer = findViewById(R.id.newsListContainer);
        newsList = (ViewGroup) findViewById(R.id.newsList);
        contentContainer = findViewById(R.id.newsContentContainer);
        webView = (WebView) findViewById(R.id.newsContent);
        applyButton = (Button) findViewById(R.id.btnApply);

        applyButton.setOnClickListener(this);
        showNoticeList();

    }

    public void showNoticeDetail(Notice notice) {
        selectedNotice = notice;
        // Saves only when the read flag actually changes.
        if (notice.isUnread()) {
            notice.setUnread(false);
            Notice.save();
        }

        listContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        // Clears the previous notice's page before the new content loads.
        webView.clearView();
        webView.setBackgroundColor(0xFF381F12);
        webView.requestLayout();
        webView.getSettings().setJavaScriptEnabled(true);

        String content = notice.getContent();
        // Content starting with an http or https scheme loads as a URL; anything else renders as
        // inline HTML with no base URL.
        if (content.startsWith("http://") || content.startsWith("https://")) {
            webView.loadUrl(content);
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html",
                    "UTF-8", null);
        }

        String applyTxt = notice.getApplyText().trim();
        String applyLink = notice.getApplyLink().trim();
        // Both values are trimmed, so whitespace-only text or link leaves the button hidden, as
        // showNoticeList set it.
        if (applyTxt.length() > 0 && applyLink.length() > 0) {
            applyButton.setText(applyTxt);
            applyButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTick() {
        super.onTick();

        // Only list mode is refreshed; an open notice is left alone.
        if (selectedNotice == null) {
            if (Notice.hasChanged()) {
                showNoticeList();
                return;
            }

            // Walks from the last child down so removing a view doesn't shift the indices still to
            // be visited.
            for (int i = newsList.getChildCount() - 1; i >= 0; i--) {
                NewsItemListView view = ((NewsItemListView) newsList.getChildAt(i));
                // refreshStatus reports expiry only when the time left is negative, so an item at
                // exactly zero stays until a later tick.
                if (!view.refreshStatus()) {
                    newsList.removeView(view);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (selectedNotice != null) {
            // In detail mode Back returns to the list instead of closing the dialog.
            showNoticeList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The parent sends btnClose to onBackPressed, which in detail mode returns to the list
        // instead of closing.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.newsTitle:
            case R.id.newsContent:
            case R.id.btnNewsMoreInfo:
                // The tag is the notice that NewsItemListView attached just before forwarding the
                // click.
                showNoticeDetail((Notice) v.getTag());
                break;
            case R.id.btnApply:
                // selectedNotice is set here, because only showNoticeDetail makes the apply button
                // visible and showNoticeList hides it again.
                IoUtil.trackEvent(selectedNotice.getTrackingId());
                GameFramework.visitWeb(selectedNotice.getWebUrl());
                break;
        }
    }
}

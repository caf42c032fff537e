package com.games.west.ol;

import com.games.west.ol.dialog.MessageDialog;
import com.melrolio.share.ShareListener;

final class ShareCallback implements ShareListener {
    final String title;

    ShareCallback(String title) {
        this.title = title;
    }

    @Override
    public void onShareResult(int status, String message) {
        MessageDialog.show(CardActivity.instance, title, CrossDelegate.resolveShareMessage(status, message));
    }
}

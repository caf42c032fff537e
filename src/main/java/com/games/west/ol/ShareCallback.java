/*
 * Shows a share result in a message dialog with the title given at creation; resolveShareMessage
 * supplies default text when the platform gives none.
 */
package com.games.west.ol;

import com.games.west.ol.dialog.MessageDialog;

final class ShareCallback implements com.melrolio.share.ShareCallback {
    final String title;

    ShareCallback(String title) {
        this.title = title;
    }

    @Override
    public void onResult(int status, String message) {
        MessageDialog.show(CardActivity.instance, title, CrossDelegate.resolveShareMessage(status, message));
    }
}

/*
 * Handles the reply to MessageAdapter.markRead, showing any non-empty server message as a toast
 * when the reply is flagged as an error. Each outcome clears adapter.markingRead, so later
 * markRead calls can send again.
 */
package com.dorrevik.ui.account;

import android.text.TextUtils;

import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;

final class MessageReadCallback implements ResponseCallback {
    final MessageAdapter adapter;

    MessageReadCallback(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    private void handleResult(ResTO data) {
        if (data.message != null || data.code > 0) {
            if (!TextUtils.isEmpty(data.message)) {
                Util.showToast(adapter.context, data.message);
            }
        }
        adapter.markingRead = false;
    }

    @Override
    public final void onFailure(Throwable t) {
        // A transport failure shows the fixed text "onFailure" rather than a resource string.
        Util.showToast(adapter.context, "onFailure");
        adapter.markingRead = false;
    }

    @Override
    public final void onSuccess(Object item) {
        ResTO data = (ResTO) item;
        // A reply is flagged when its message is non-null or its code is above zero.
        if (data.message != null || data.code > 0) {
            if (!TextUtils.isEmpty(data.message)) {
                Util.showToast(adapter.context, data.message);
            }
        }
        adapter.markingRead = false;
    }
}

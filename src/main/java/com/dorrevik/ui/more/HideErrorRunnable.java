package com.dorrevik.ui.more;

import android.view.View;

/** Hides the feedback error once it has been shown long enough. */
final class HideErrorRunnable implements Runnable {
    final ErrorHideThread thread;

    HideErrorRunnable(ErrorHideThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.dialog.errorLayer.setVisibility(View.GONE);
    }
}

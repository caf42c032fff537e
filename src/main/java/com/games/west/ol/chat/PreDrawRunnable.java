/*
 * Adapts a Runnable to a pre-draw listener, running it on every pre-draw callback it receives;
 * returning true lets the draw go ahead.
 */
package com.games.west.ol.chat;

import android.view.ViewTreeObserver;

class PreDrawRunnable implements ViewTreeObserver.OnPreDrawListener
{
    final ChatPanel panel;
    final Runnable runnable;

    PreDrawRunnable(ChatPanel panel, Runnable runnable)
    {
        this.panel = panel;
        this.runnable = runnable;
    }

    @Override
    public boolean onPreDraw()
    {
        runnable.run();
        return true;
    }
}

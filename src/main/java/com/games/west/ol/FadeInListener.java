/*
 * Logo fade-in listener that logs both animation events. When the fade ends, it sends message 1000
 * to the LogoActivity handler, delayed by the durations entry at logoIndex, so each logo stays on
 * screen for its own time before LogoHandler moves on.
 */
package com.games.west.ol;

import android.view.animation.Animation;

import com.melrolio.framework.util.Logger;
import com.melrolio.widget.AnimationListenerAdapter;

class FadeInListener extends AnimationListenerAdapter {
    FadeInListener(LogoActivity logoActivity) {
        super();
        this.logoActivity = logoActivity;
    }

    final LogoActivity logoActivity;

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        Logger.logDebug("logo", "fadeIn end");
        logoActivity.handler.sendEmptyMessageDelayed(1000, logoActivity.durations[logoActivity.logoIndex]);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);
        Logger.logDebug("logo", "fadeIn start");
    }
}

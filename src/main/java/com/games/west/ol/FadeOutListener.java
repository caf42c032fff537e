/*
 * Logo fade-out listener that logs both animation events and calls showNextLogo on LogoActivity
 * once the fade-out ends, closing the cycle that FadeInListener and LogoHandler start with the
 * delayed message.
 */
package com.games.west.ol;

import android.view.animation.Animation;

import com.melrolio.framework.util.Logger;
import com.melrolio.widget.AnimationListenerAdapter;

class FadeOutListener extends AnimationListenerAdapter {
    FadeOutListener(LogoActivity logoActivity) {
        super();
        this.logoActivity = logoActivity;
    }

    final LogoActivity logoActivity;

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        Logger.logDebug("logo", "fadeOut end");
        logoActivity.showNextLogo();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);
        Logger.logDebug("logo", "fadeOut start");
    }
}

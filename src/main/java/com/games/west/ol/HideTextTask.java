/*
 * Runnable that sets the logo activity's delayDone flag and removes its status text from the
 * layout with View.GONE.
 */
package com.games.west.ol;

import android.view.View;

class HideTextTask implements Runnable {
    HideTextTask(LogoActivity logoActivity) {
        this.logoActivity = logoActivity;
    }

    final LogoActivity logoActivity;

    @Override
    public void run() {
        logoActivity.delayDone = true;
        logoActivity.statusText.setVisibility(View.GONE);
    }
}

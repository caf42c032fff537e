/*
 * Connects the framework tick timer to a dialog: each tick runs the timer's own handling first,
 * then calls the owning BaseDialog's onTick.
 */
package com.games.west.ol.dialog;

import com.melrolio.util.TickTimer;

class DialogTimer extends TickTimer {
    final BaseDialog dialog;

    DialogTimer(BaseDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.dialog = dialog;
    }

    @Override
    protected void onTick() {
        super.onTick();

        dialog.onTick();
    }
}

/*
 * Carries one command and its parsed parameters to CrossDelegate.handleAction when run from a
 * Handler, and logs any exception, since there is no caller to return the result or error to.
 */
package com.games.west.ol;

import com.melrolio.framework.util.Logger;

import org.json.JSONObject;

final class CrossCallTask implements Runnable {
    final int command;
    final JSONObject parameter;

    CrossCallTask(int command, JSONObject parameter) {
        this.command = command;
        this.parameter = parameter;
    }

    @Override
    public void run() {
        try {
            CrossDelegate.handleAction(command, parameter);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}

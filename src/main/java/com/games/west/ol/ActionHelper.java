/*
 * Static wrappers that read a command code from request parameters and send commands through the
 * LoginManager singleton, with fixed values for the other sendCommand arguments.
 */
package com.games.west.ol;

import com.melrolio.framework.network.LoginManager;
import com.melrolio.framework.network.ResultCallback;

import org.json.JSONObject;

public class ActionHelper {
    /**
     * A null object gives -9999; otherwise optInt gives 0 when ACTION_COM is missing or not
     * numeric.
     */
    public static int getActionCom(JSONObject params) {
        return params == null ? -9999 : params.optInt("ACTION_COM");
    }

    public static void sendAction(int command, JSONObject params, ResultCallback callback) {
        sendActionWithRetry(command, params, callback, 1);
    }

    public static void sendActionWithRetry(int command,
                                           JSONObject params,
                                           ResultCallback callback,
                                           int maxUndoActionsCount) {
        LoginManager.getInstance().sendCommand(command, params, callback, false, 0,
                true, maxUndoActionsCount);
    }
}

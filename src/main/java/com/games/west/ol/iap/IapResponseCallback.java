/*
 * Handles the product-query response. A null action or a non-zero getActionCom value schedules
 * another query; otherwise the products are parsed.
 */
package com.games.west.ol.iap;

import com.games.west.ol.ActionHelper;
import com.melrolio.framework.util.Logger;
import com.melrolio.framework.network.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class IapResponseCallback implements ResultCallback
{
    @Override
    public void onResult(int result, JSONObject action, JSONObject params)
    {
        if (action == null || ActionHelper.getActionCom(action) != 0)
        {
            IapManager.scheduleRetry();
            return;
        }

        try
        {
            IapManager.parseProducts(action);
        }
        catch (JSONException e)
        {
            Logger.logError(e);
        }
    }
}

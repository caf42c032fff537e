/*
 * Background job that fetches the instlist JSON, pings each URL it lists, and records success. run
 * tries the fetch up to four times, switching between two ad domains. It then fills in the
 * placeholders in each Url entry and pings it through InstlistClient. Only when every ping returns
 * HTTP 200 does it set Notified in the OUInstlist preferences, which startNotifyOnce checks.
 */
package com.gallazo;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

final class NotifyThread extends Thread
{
    final Context context;
    NotifyThread(Context context)
    {
        super();
        this.context = context; 
    }
    
    @Override
    public void run()
    {
        Logger.logDebug("fetching notify URL");
        
        JSONObject top = null;
        
        String url = "http://www.adnetwork.example/ads/";
        
        for (int i = 0; i < 4; i++)
        {
            try
            {
                top = InstlistClient.fetchJson(InstlistClient.buildInstlistUrl(url));    
                break;
            }
            catch (Exception ex)
            {
                Logger.logError(ex, "fetching notify URL failed");            
                url = (i % 2 == 0) ? "http://r1.adnetwork.example/ads/" : "http://www.adnetwork.example/ads/";
            }
        }
        
        if (top == null)
            return;
        
        // optJSONArray gives null when Url is missing or is not an array, and the job then ends
        // without setting the flag.
        JSONArray urls = top.optJSONArray("Url");
        
        if (urls == null || urls.length() == 0)
            return;
        
        boolean success = true;
        
        for (int i = 0; i < urls.length(); i++)
        {
            String u = urls.optString(i);
            u = InstlistClient.replacePlaceholders(u);            
            Logger.logDebug("notify URL %d", i + 1);
            // &= keeps pinging the remaining URLs after a failure. One failure leaves the flag
            // unset, so the whole list is pinged again on the next startNotifyOnce.
            success &= InstlistClient.pingUrl(u);            
        }
        
        if (success)
        {
            SharedPreferences prefs = context.getSharedPreferences("OUInstlist", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("Notified", true);
            // commit writes synchronously, which is done here on the background thread.
            editor.commit();
        }
    }
}

/*
 * Public entry point: init copies the app id, host app id and secret key into InstlistClient's
 * static fields, then runs its one-time setup.
 */
package com.gallazo;

import android.content.Context;

public class AdSdk
{    
    public static void init(Context context, String appId, String hostAppId, String secretKey)
    {
        InstlistClient.appId = appId;
        InstlistClient.hostAppId = hostAppId;
        InstlistClient.secretKey = secretKey;
        
        InstlistClient.init(context);
    }

}

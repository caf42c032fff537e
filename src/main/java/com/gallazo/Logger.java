/*
 * Debug and error logging under the OUSDK tag, controlled by one private flag that starts as
 * false. While the flag is false, neither method formats or writes anything.
 */
package com.gallazo;

import android.util.Log;

class Logger
{
    private static boolean debugEnabled = false;
    
    static void logDebug(String format, Object... args)
    {
        if (debugEnabled)
        {
            // String.format runs only inside the check, so calls made while logging is off cost no
            // formatting.
            Log.d("OUSDK", String.format(format, args));
        }
    }
    
    static void logError(Throwable throwable, String format, Object... args)
    {
        if (debugEnabled)
        {
            Log.e("OUSDK", String.format(format, args), throwable);
        }
    }
}

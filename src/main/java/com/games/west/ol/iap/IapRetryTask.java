/*
 * Runnable posted after a failed query that simply calls queryProducts again.
 */
package com.games.west.ol.iap;

final class IapRetryTask implements Runnable
{
    @Override
    public void run()
    {
        IapManager.queryProducts();
    }
}

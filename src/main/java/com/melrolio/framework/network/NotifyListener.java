/*
 * Listener told when a session is ready and of numbered notifications.
 */
package com.melrolio.framework.network;

public interface NotifyListener
{
	public abstract void onReady();
	public abstract void onNotify(int notifyId, Object result);
}

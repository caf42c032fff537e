package com.melrolio.framework.worker;

import com.melrolio.framework.util.Logger;

/**
 * Loops calling the current callback and then sleeping about one millisecond; a one-shot callback
 * is cleared after one call, leaving the thread idle for reuse.
 */
public class WorkerThread extends Thread
{
	public static void pause(int millis)
	{
		try
		{
			Thread.sleep(millis);
		} catch (InterruptedException e)
		{
			Logger.logError(e);
		}
	}

	public volatile boolean running = false;
	public boolean oneShot = true;
	public int tag = 0;
	public Object payload = null;
	public WorkerCallback callback = null;

	@Override
	public void run()
	{
		// Set here, so clearing running before the thread starts has no effect.
		running = true;
		while (running)
		{
			if (callback != null)
			{
				callback.onCycle(this);
				if (oneShot) callback = null;
			}
			try
			{
				pause(1);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}

package com.melrolio.framework.worker;

/**
 * Work a WorkerThread runs on its own thread, once or on every cycle.
 */
public interface WorkerCallback
{
	public void onCycle(WorkerThread worker);
}

package com.melrolio.framework.worker;

/**
 * Receives a task and the count of whole intervals, at least one, since its last tick.
 */
public interface TickListener
{
	public void onTick(TimedTask task, int ticks);
}

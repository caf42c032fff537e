package com.melrolio.framework.worker;

/**
 * Holds a listener, an interval in milliseconds and the last tick time; schedule and cancel add it
 * to or remove it from the ThreadPool singleton.
 */
public class TimedTask
{
	public int count = 0;
	public Object tag = null;
	public int intervalMs = 1000;
	public TickListener listener = null;
	public long lastTime = 0;

	public TimedTask(TickListener listener, int intervalMs)
	{
		this.listener = listener;
		this.intervalMs = intervalMs;
	}

	public void schedule()
	{
		ThreadPool.getInstance().addTask(this);
	}

	public void cancel()
	{
		ThreadPool.getInstance().removeTask(this);
	}
}

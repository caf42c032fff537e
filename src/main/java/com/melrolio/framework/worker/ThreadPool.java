/*
 * Hands out worker threads, reusing idle ones and starting new ones up to maxThreads, and runs
 * timed tasks. The first getInstance call binds one worker permanently to the pool itself, so that
 * worker calls onCycle about every millisecond. onCycle gives each task's listener the number of
 * whole intervals passed. Task changes lock the task list; the thread list has no lock.
 */
package com.melrolio.framework.worker;

import java.util.ArrayList;

public class ThreadPool implements WorkerCallback
{
	public static int maxThreads = 16;
	private static ThreadPool instance = null;

	private ThreadPool() { }

	public static ThreadPool getInstance()
	{
		if (instance == null)
		{
			instance = new ThreadPool();
			instance.acquireThread(instance, false, 0, null);
		}
		return instance;
	}

	private ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();
	private ArrayList<TimedTask> tasks = new ArrayList<TimedTask>();

	public WorkerThread acquireThread(WorkerCallback callback, boolean oneShot, int tag, Object payload)
	{
		WorkerThread result = null;
		int n = threads.size();
		for (int i = 0; i < n; i++)
		{
			WorkerThread t = threads.get(i);
			if (t.callback == null)
			{
				result = t;
				break;
			}
		}
		// With maxThreads threads all busy, null is returned.
		if (result == null && threads.size() < maxThreads)
		{
			result = new WorkerThread();
			result.start();
			threads.add(result);
		}
		if (result != null)
		{
			result.oneShot = oneShot;
			result.callback = callback;
			result.tag = tag;
			result.payload = payload;
		}
		return result;
	}

	@Override
	public void onCycle(WorkerThread worker)
	{
		synchronized (tasks)
		{
			final long now = System.currentTimeMillis();
			// Walking from the end lets a listener cancel its own task during onTick without
			// another task being skipped.
			for (int i = tasks.size() - 1; i >= 0; --i)
			{
				TimedTask task = tasks.get(i);
				long cycles = (now - task.lastTime) / task.intervalMs;
				if (cycles > 0)
				{
					if (task.listener != null) task.listener.onTick(task, (int) cycles);
					// With intervalMs 1000 and 2500 ms elapsed, cycles is 2 and lastTime advances
					// 2000 ms, keeping the 500 ms remainder.
					task.lastTime += task.intervalMs * cycles;
				}
			}
		}
	}

	public void addTask(TimedTask task)
	{
		if (task != null) synchronized (tasks)
		{
			if (!tasks.contains(task))
			{
				// The first tick comes one interval after adding.
				task.lastTime = System.currentTimeMillis();
				tasks.add(task);
			}
		}
	}

	public void releaseThread(WorkerThread thread)
	{
		// The thread keeps looping idle until acquireThread reassigns it.
		thread.callback = null;
	}

	public void removeTask(TimedTask task)
	{
		if (task != null) synchronized (tasks)
		{
			tasks.remove(task);
		}
	}
}

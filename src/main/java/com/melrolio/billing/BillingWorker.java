/*
 * Thread that runs queued billing work for a BillingService and gates each step on a semaphore.
 * After each call to onResumeWork, runTask or onPauseWork, it waits for a permit from signal, wake
 * or setPaused. The queue is polled for up to 600 s at a time. An interrupt while polling or
 * waiting ends the thread.
 */
package com.melrolio.billing;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

class BillingWorker extends Thread {
	/**
	 * It starts with zero permits, so the first acquire blocks until another thread releases one.
	 */
	private final Semaphore semaphore = new Semaphore(0);
	private final BillingService service;
	private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	/**
	 * Written by other threads through setPaused and read by the worker loop, hence volatile.
	 */
	private volatile boolean paused;

	public BillingWorker(BillingService billingService) {
		this.service = billingService;
	}

	private boolean acquirePermit() {
		try {
			semaphore.acquire(1);
			return true;
		} catch (InterruptedException e) {
			return false;
		}
	}

	private void releasePermit() {
		semaphore.release();
	}

	void signal() {
		releasePermit();
	}

	void enqueue(Runnable runnable) {
		queue.offer(runnable);
	}

	void setPaused(boolean paused) {
		this.paused = paused;
		// Releasing a permit lets a blocked worker continue and see the new paused value.
		releasePermit();
	}

	@Override
	public void run() {
		service.onResumeWork();
		if (acquirePermit()) {
			if (paused) {
				service.onPauseWork();
				if (!acquirePermit())
					return;
			}

			for (;;) {
				Runnable task;
				try {
					// On timeout the task is null, and the loop still runs the resume and pause
					// steps.
					task = queue.poll(600, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					break;
				}

				if (!paused) {
					service.onResumeWork();
					if (!acquirePermit())
						return;
				}

				if (task != null) {
					service.runTask(task);
					if (!acquirePermit())
						return;
				}

				if (paused) {
					service.onPauseWork();
					if (!acquirePermit())
						return;
				}
			}
		}
	}

	void wake() {
		releasePermit();
	}
}

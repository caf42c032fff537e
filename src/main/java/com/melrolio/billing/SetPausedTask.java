package com.melrolio.billing;

class SetPausedTask implements Runnable {
	final BillingService service;
	private final boolean paused;

	SetPausedTask(BillingService billingService, boolean paused) {
		this.service = billingService;
		this.paused = paused;
	}

	@Override
	public void run() {
		// The field and the worker change together on the UI thread.
		service.paused = paused;
		service.worker.setPaused(paused);
	}
}

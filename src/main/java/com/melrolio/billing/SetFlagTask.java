package com.melrolio.billing;

class SetFlagTask implements Runnable {
	final BillingService service;
	private final boolean flag;

	SetFlagTask(BillingService billingService, boolean flag) {
		this.service = billingService;
		this.flag = flag;
	}

	@Override
	public void run() {
		service.paused = flag;
		service.worker.setPaused(flag);
	}
}

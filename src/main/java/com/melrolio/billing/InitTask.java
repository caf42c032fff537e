/*
 * Logs, then calls the service's initialize with BillingService's static appContext.
 */
package com.melrolio.billing;


class InitTask implements Runnable {
	final BillingService service;

	InitTask(BillingService service) {
		this.service = service;
	}

	@Override
	public void run() {
		BillingService.log("doInit");
		service.initialize(BillingService.appContext);
	}
}

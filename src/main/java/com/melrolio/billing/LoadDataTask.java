/*
 * Logs, then calls the service's loadData with BillingService's static appContext.
 */
package com.melrolio.billing;

class LoadDataTask implements Runnable {
	final BillingService service;

	LoadDataTask(BillingService parent) {
		this.service = parent;
	}

	@Override
	public void run() {
		BillingService.log("doLoadData");
		service.loadData(BillingService.appContext);
	}
}

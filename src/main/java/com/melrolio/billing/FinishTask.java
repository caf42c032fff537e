/*
 * Delivers a purchase outcome: logs the SKU, result code and service message, invokes the
 * callback, then wakes the worker so a pending permit wait can return.
 */
package com.melrolio.billing;

class FinishTask implements Runnable {
	final BillingService service;
	private final IapProduct item;
	private final int result;
	private final PurchaseCallback callback;

	FinishTask(BillingService parent, IapProduct item, int result, PurchaseCallback callback) {
		this.service = parent;
		this.item = item;
		this.result = result;
		this.callback = callback;
	}

	@Override
	public void run() {
		BillingService.log("onBillingFinish,item=%1$s,result=%2$d,message=%3$s", item.getSku(), result, service.getResultMessage(result));
		callback.onResult(result, item);
		service.worker.wake();
	}
}

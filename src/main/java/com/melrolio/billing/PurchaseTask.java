/*
 * Holds a purchase request until run. Running it logs the SKU and calls startPurchase. The outcome
 * is reported later through finishPurchase, not by this task.
 */
package com.melrolio.billing;

import android.app.Activity;

class PurchaseTask implements Runnable {
	final BillingService service;
	private final IapProduct item;
	private final Activity activity;
	private final PurchaseCallback callback;

	PurchaseTask(BillingService parent, IapProduct item, Activity activity, PurchaseCallback callback) {
		this.service = parent;
		this.item = item;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void run() {
		BillingService.log("doOrder,item=%s", item.getSku());
		service.startPurchase(activity, item, callback);
	}
}

/*
 * Fallback service. initialize pauses the worker, isResultSuccess returns false for every code,
 * and every purchase finishes at once with code 3 and a fixed message.
 */
package com.melrolio.billing;

import android.app.Activity;
import android.content.Context;

class UnsupportedBillingService extends BillingService {

	@Override
	public boolean isResultSuccess(int result) {
		return false;
	}

	@Override
	public String getResultMessage(int result) {
		return "BillingService have NOT implement~";
	}

	@Override
	protected void initialize(Context context) {
		setPaused(true);
	}

	@Override
	protected void startPurchase(Activity activity, IapProduct item, PurchaseCallback callback) {
		finishPurchase(item, callback, 3);
	}
}

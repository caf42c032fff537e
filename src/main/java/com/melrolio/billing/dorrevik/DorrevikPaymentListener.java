/*
 * Turns SDK payment callbacks into finishPurchase result codes: 0 for success, 1 for a payment
 * error and 2 for a general error. The result is reported before the failure is logged.
 */
package com.melrolio.billing.dorrevik;

import com.dorrevik.DorrevikError;
import com.melrolio.dorrevik.LogoutCallback;
import com.melrolio.dorrevik.DorrevikLogin;
import com.melrolio.billing.IapProduct;
import com.melrolio.billing.PurchaseCallback;

class DorrevikPaymentListener extends LogoutCallback {
	final DorrevikBilling owner;
	private final IapProduct item;
	private final PurchaseCallback callback;

	DorrevikPaymentListener(DorrevikBilling parent, IapProduct item, PurchaseCallback callback) {
		this.owner = parent;
		this.item = item;
		this.callback = callback;
	}

	@Override
	public void onError(Error error) {
		owner.finishPurchase(item, callback, 2);
		DorrevikLogin.log("pay failed:" + error.getMessage());
	}

	@Override
	public void onPaymentError(DorrevikError error, String orderNo) {
		owner.finishPurchase(item, callback, 1);
		DorrevikLogin.log("pay failed, orderNo:" + orderNo + ", " + error.getMessage());
	}

	@Override
	public void onPaymentSuccess(String orderNo) {
		owner.finishPurchase(item, callback, 0);
	}

}

/*
 * Billing service backed by the Dorrevik SDK. Code 0 counts as success and any other code as
 * failure. startPurchase builds an order ID, an amount and extra info, then opens the SDK payment
 * dialog with a listener that reports back through finishPurchase. getTitle and onActivityResult
 * defer to the base class.
 */
package com.melrolio.billing.dorrevik;

import android.app.Activity;
import android.content.Intent;

import com.dorrevik.Dorrevik;
import com.melrolio.dorrevik.DorrevikConfig;
import com.melrolio.dorrevik.DorrevikLogin;
import com.melrolio.billing.BillingService;
import com.melrolio.billing.IapProduct;
import com.melrolio.billing.PurchaseCallback;

import java.util.UUID;

public class DorrevikBilling extends BillingService {

	@Override
	public final boolean isResultSuccess(int result) {
		return result == 0;
	}

	@Override
	public final String getResultMessage(int result) {
		// The messages read "purchase completed" and "purchase failed".
		return isResultSuccess(result) ? "购买完成" : "购买失败";
	}

	@Override
	public final String getTitle(Activity activity) {
		return super.getTitle(activity); 
	}

	@Override
	protected final void startPurchase(Activity activity, IapProduct item, PurchaseCallback callback) {
		// A random UUID with its hyphens removed, giving 32 hex characters. It is only logged
		// here, not passed to the SDK.
		String orderID = UUID.randomUUID().toString().replace("-", "".trim());
		// The double price is narrowed to float, so some values lose precision.
		float amount = (float) item.getPrice();
		String extInfo = buildExtInfo(item);
		DorrevikLogin.log("orderID:" + orderID + ", amount:" + amount + ", extInfo:" + extInfo);
		Dorrevik pDorrevik = Dorrevik.getInstance();
		// When getInstance returns null, no dialog opens and nothing here reports a result.
		if (pDorrevik != null)
			pDorrevik.openPaymentDialog(activity, amount, DorrevikConfig.productName, extInfo, new DorrevikPaymentListener(this, item, callback));
	}

	@Override
	public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return super.onActivityResult(requestCode, resultCode, data);
	}

}

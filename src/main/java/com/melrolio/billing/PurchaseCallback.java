/*
 * Receives a purchase result code and its product. The service's isResultSuccess and
 * getResultMessage interpret the code.
 */
package com.melrolio.billing;

public interface PurchaseCallback {
	public void onResult(int result, IapProduct item);
}

/*
 * Called by IapProduct after setItems replaces the product list, once per listener registered at
 * that moment.
 */
package com.melrolio.billing;

public interface ItemListener {
	public void onItemsChanged();
}

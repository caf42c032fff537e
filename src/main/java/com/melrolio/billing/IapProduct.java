/*
 * Mutable product record plus a static product list and listener list. setItems replaces the list
 * and notifies every registered listener. setPrice stores the price, the currency and a formatted
 * price text. The localized getters return the local text when IoUtil.useLocalizedText is true and
 * that text is non-empty; otherwise they return the default text.
 */
package com.melrolio.billing;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.melrolio.util.IoUtil;

public final class IapProduct {

	private String name;
	private String localName;
	private String description;
	private String localDescription;
	private String extInfo;
	private String sku;
	private String currency;
	private String priceText;
	private double price;
	private int count;
	private int type;
	private int presentCount;
	private JSONObject extra;

	/**
	 * A raw list that holds ItemListener instances. addListener rejects null and skips duplicates.
	 */
	private static ArrayList listeners = new ArrayList();
	private static ArrayList<IapProduct> items = new ArrayList<IapProduct>();

	/**
	 * Returns the stored list itself, so changes made by callers affect every reader.
	 */
	public static ArrayList<IapProduct> getItems() {
		return items;
	}

	public static void addListener(ItemListener listener) {
		if (listener == null)
			throw new NullPointerException();
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(ItemListener listener) {
		listeners.remove(listener);
	}

	private static void notifyListeners() {
		int size = listeners.size();
		if (size != 0) {
			// Iterating a copy means listeners added or removed during notification do not change
			// this round.
			ItemListener[] copy = (ItemListener[]) listeners.toArray(new ItemListener[size]);
			for (ItemListener listener : copy) {
				listener.onItemsChanged();
			}
		}
	}

	public static void setItems(ArrayList<IapProduct> value) {
		items = value;
		notifyListeners();
	}

	public void setPrice(double price, String currencyCode) {
		this.price = price;
		this.currency = currencyCode;
		// Example: 4.99 and "USD" give "4.99 USD". String.format uses the default locale, so the
		// decimal separator can be a comma.
		this.priceText = String.format("%1$.2f %2$s", price, currencyCode);
	}

	public void setType(int value) {
		this.type = value;
	}

	public void setPresentCount(int presentCount) {
		this.presentCount = presentCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExtInfo(String value) {
		this.extInfo = value;
	}

	public void setSku(String value) {
		this.sku = value;
	}

	public void setCount(int value) {
		this.count = value;
	}

	public void setLocalDescription(String localDescription) {
		this.localDescription = localDescription;
	}

	public String getLocalizedDescription() {
		return IoUtil.useLocalizedText() && !TextUtils.isEmpty(localDescription) ? localDescription : description;
	}

	public String getLocalizedName() {
		// Falls back to name when localName is null or empty.
		return IoUtil.useLocalizedText() && !TextUtils.isEmpty(localName) ? localName : name;
	}

	public String getSku() {
		return sku;
	}

	public int getCount() {
		return count;
	}

	public double getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setExtra(JSONObject extra) {
		this.extra = extra;
	}

	public JSONObject getExtra() {
		return extra;
	}

}

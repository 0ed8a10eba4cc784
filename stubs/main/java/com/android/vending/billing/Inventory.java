/*
 * Stand-in for the in-app billing helper's inventory: SKU details and owned purchases by SKU.
 */
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return skuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchaseMap.containsKey(sku);
	}

	/**
	 * These adders are public here, unlike the real class's package-private ones, which lets tests
	 * fill STORE.
	 */
	public void addSkuDetails(SkuDetails details) {
		skuMap.put(details.getSku(), details);
	}

	public void addPurchase(Purchase purchase) {
		purchaseMap.put(purchase.getSku(), purchase);
	}

	public void erasePurchase(String sku) {
		purchaseMap.remove(sku);
	}
}

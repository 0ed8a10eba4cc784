/*
 * Stand-in for the Play Store's in-app billing helper, a billing service that is not rebuilt here.
 * It answers unpaid: STORE holds the SKU details that the store offers and the items the user
 * owns, and only a test's own call fills it. A purchase opens the store's screen for result, and
 * only a result of RESULT_OK whose data carries RESPONSE_CODE 0 pays for it.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_NOT_SET_UP = -1010;
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	/** What the store offers and what the user owns. */
	public static final Inventory STORE = new Inventory();

	private boolean setUp;
	private int purchaseRequestCode;
	private String purchasingSku;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The context and the key are ignored in this stub; the real helper keeps the key to check
	 * each purchase's signature.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * Setup always succeeds at once here, while the real helper binds to the billing service and
	 * reports later, possibly a failure.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		setUp = true;
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void dispose() {
		Log.d("IabHelper", "dispose");
		setUp = false;
		purchaseListener = null;
	}

	/**
	 * The listener runs before this returns, unlike the real helper, which queries on a background
	 * thread.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus,
			QueryInventoryFinishedListener listener) {
		if (!setUp) {
			listener.onQueryInventoryFinished(new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up."), null);
			return;
		}
		Inventory inventory = new Inventory();
		for (String sku : skus) {
			if (querySkuDetails && STORE.getSkuDetails(sku) != null) {
				inventory.addSkuDetails(STORE.getSkuDetails(sku));
			}
			if (STORE.hasPurchase(sku)) {
				inventory.addPurchase(STORE.getPurchase(sku));
			}
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (STORE.hasPurchase(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned."), null);
			return;
		}
		purchaseRequestCode = requestCode;
		purchasingSku = sku;
		purchaseListener = listener;
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku)
				.putExtra("developerPayload", extraData), requestCode);
	}

	/** Ends the purchase flow that asked for this request code; false for any other result. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR
				: data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ERROR);
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			Purchase purchase = new Purchase(purchasingSku);
			STORE.addPurchase(purchase);
			listener.onIabPurchaseFinished(new IabResult(response, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
		}
		return true;
	}

	/**
	 * Also synchronous here; the real helper consumes on a background thread.
	 */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (STORE.hasPurchase(purchase.getSku())) {
			STORE.erasePurchase(purchase.getSku());
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed " + purchase.getSku()));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Not owned: " + purchase.getSku()));
		}
	}
}

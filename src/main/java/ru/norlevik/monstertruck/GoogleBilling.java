/*
 * Bridges native game code to Google Play in-app billing through IabHelper, and each outcome is
 * reported back through nativeactionFinished with the caller's callback address and one of the
 * result codes below. setup must run first to store the Activity and GL view; init then reads the
 * item list from the skuitems.txt asset and starts the helper, loadSKUItems caches the store
 * inventory and marks owned items, and purchase and consumePurchase run the buy flow. All state is
 * held in static fields: the helper, the cached inventory and the shop item list.
 */
package ru.norlevik.monstertruck;

import android.app.Activity;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.billing.IabException;
import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class GoogleBilling extends Activity {

	/**
	 * Replaced on every init and disposed by stop, so it is null before init and after stop.
	 */
	public static IabHelper mHelper;
	// Result codes passed to the native callback
	public static int INIT_BILLING_NO = 0;
	public static int INIT_BILLING_YES = 1;
	public static int LOADSKUITEMS_ITEMS_YES = 2;
	public static int LOADSKUITEMS_ITEMS_NO = 3;
	public static int PURCHASE_SUCCESS = 4;
	public static int PURCHASE_ALREADY_PURCHASED = 5;
	public static int PURCHASE_FAIL = 6;
	public static int CONSUMEPURCHASE_YES = 9;
	public static int CONSUMEPURCHASE_NO = 10;
	public static int CONSUMEPURCHASE_NONCONSUMABLE = 11;
	public static int NO_INTERNET_CONNECTION = 12;
	public static int YES_INTERNET_CONNECTION = 13;
	/**
	 * A constant true, so every debug Log call below runs.
	 */
	public static final boolean isDebug = true;

	/**
	 * Set by setup; isOnline, isOnlineCallback and init return false while it is null, but
	 * purchase and stop need it set.
	 */
	static Activity me = null;

	/**
	 * Used only to post the consume-failure callback onto the GL thread.
	 */
	static GLSurfaceView mGLSurfaceView = null;
	/**
	 * Null until a loadSKUItems query succeeds; the getSku helpers return fallback strings while
	 * it is null.
	 */
	static Inventory _inventory = null;

	// Items read from skuitems.txt; an item counts as purchased if its purchased value is >0
	private static List<ShopItem> shopItemList = null;

	/**
	 * A network that is still connecting already counts as online.
	 */
	public static Boolean isOnline() {
		if (me == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) me
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	public static void setup(Activity me, GLSurfaceView vw) {
		GoogleBilling.me = me;
		mGLSurfaceView = vw;
	}

	/**
	 * Same test as isOnline, but the answer is also sent to native code as YES_ or
	 * NO_INTERNET_CONNECTION; with no Activity it returns false and sends nothing.
	 */
	public static boolean isOnlineCallback(long callback_address) {
		if (me == null) {
			return false;
		}
		if (isDebug == true) {
			Log.d("GoogleBilling", "GoogleBilling isOnlineCallback");
		}
		ConnectivityManager cm = (ConnectivityManager) me
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			nativeactionFinished(callback_address, YES_INTERNET_CONNECTION);
			return true;
		}
		nativeactionFinished(callback_address, NO_INTERNET_CONNECTION);
		return false;
	}

	/**
	 * A true return only means setup has started; the real result reaches native code later as
	 * INIT_BILLING_YES or INIT_BILLING_NO from the setup listener.
	 */
	public static boolean init(final long callback_address) {
		if (me == null) {
			if (isDebug == true) {
				Log.d("GoogleBilling", "GoogleBilling Activity not set!");
			}
			nativeactionFinished(callback_address, INIT_BILLING_NO);
			return false;
		}
		getItemList();
		if (shopItemList == null) {
			nativeactionFinished(callback_address, INIT_BILLING_NO);
			return false;
		}
		// The previous helper is disposed before a new one is made, so calling init again does not
		// leave the old one bound.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		// Initialize the google play helper
		mHelper = new IabHelper(me, getkeyE() + getkeyd() + getkeyW() + getkeyI() + getkeyn() + base64EncodedPublicKey);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (isDebug == true) {
					Log.d("GoogleBilling:", "GoogleBilling java init Result:"	+ result);
				}
				int resultMessage = INIT_BILLING_NO;
				if (result.isSuccess()) {
					resultMessage = INIT_BILLING_YES;
				}
				nativeactionFinished(callback_address, resultMessage);
			}
		});

		return true;
	}

	private static String base64EncodedPublicKey = "";

	/**
	 * Builds a fresh list on every call, so purchased marks from earlier loads are lost. Each line
	 * is "id;flag", e.g. "coins100;1" gives consumable coins100 and "noads;0" a non-consumable
	 * noads.
	 */
	private static void getItemList() {
		if (isDebug == true) {
			Log.d("GoogleBilling", "GoogleBilling Get itemlist from FILE");
		}
		shopItemList = null;
		shopItemList = new ArrayList<ShopItem>();
		AssetManager am = me.getAssets();
		InputStream is = null;
		try {
			is = am.open("skuitems.txt");
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		InputStreamReader inputStreamReader = new InputStreamReader(is);
		BufferedReader f = new BufferedReader(inputStreamReader);

		String line = null;
		try {
			line = f.readLine();
		} catch (IOException e) {

			e.printStackTrace();
		}
		while (line != null) {
			try {
				ShopItem newItem = new ShopItem();
				// Each line needs at least one ';', since splitString[1] is read.
				String[] splitString = line.split(";");
				newItem.setId(splitString[0]);
				// Any second field other than "1" leaves setConsumable uncalled.
				if (splitString[1].equals("1")) {
					newItem.setConsumable(true);
				}
				if (isDebug == true) {
					Log.d("GoogleBilling", "GoogleBilling getItemList newItem="
							+ newItem);
				}
				shopItemList.add(newItem);
				// read next line
				line = f.readLine();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		try {
			f.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Linear scan that returns the first item whose id matches, or null; shopItemList must already
	 * be filled by init.
	 */
	static ShopItem getItemFromShopItemList(String id) {
		boolean found = false;
		int x = 0;
		ShopItem item = null;
		while (found == false && x < shopItemList.size()) {
			if (shopItemList.get(x).getId().equals(id)) {
				item = shopItemList.get(x);
				found = true;
			}
			x++;
		}
		return item;
	}

	/**
	 * The SKU list follows the file order. When offline it reports NO_INTERNET_CONNECTION without
	 * querying; otherwise the listener reports LOADSKUITEMS_ITEMS_YES or NO, and a
	 * NullPointerException while starting the query comes back as an IabException.
	 */
	public static void loadSKUItems(final long callback_address)
			throws IabException {
		List<String> items2 = new ArrayList<String>();
		for (int x = 0; x < shopItemList.size(); x++) {
			items2.add(shopItemList.get(x).getId());
			if (isDebug == true) {
				Log.d("GoogleBilling:", "GoogleBilling loadSKUItems Fetching item:"	+ items2.get(x));
			}
		}
		if (isOnline() == false) {
			if (isDebug == true) {
				Log.d("GoogleBilling:", "GoogleBilling loadSKUItems isOnline()==false");
			}
			nativeactionFinished(callback_address, NO_INTERNET_CONNECTION);
			return;
		}
		try {
			mHelper.queryInventoryAsync(true, items2,
					new IabHelper.QueryInventoryFinishedListener() {
						public void onQueryInventoryFinished(IabResult result,
								Inventory inventory) {
							if (isDebug == true) {
								Log.d("GoogleBilling:", "GoogleBilling onQueryInventoryFinished begin ");
							}
							int resultMessage = LOADSKUITEMS_ITEMS_NO;
							if (result.isSuccess()) {
								if (isDebug == true) {
									Log.d("GoogleBilling:", "GoogleBilling onQueryInventoryFinished result ");
								}
								_inventory = inventory;
								resultMessage = LOADSKUITEMS_ITEMS_YES;
								// Owned SKUs are set to 1; items absent from the inventory keep
								// their current count.
								ListIterator<ShopItem> litr = shopItemList.listIterator();
								while (litr.hasNext()) {
									ShopItem element = litr.next();
									if (_inventory.hasPurchase(element.getId())) {
										element.setPurchased(1);
									}
								}
							}
							try {
								if (isDebug == true) {
									Log.e(" GoogleBilling", "GoogleBilling loadSKUItems : "
													+ "try call nativeactionFinished resultMessage="
													+ resultMessage);
								}

								nativeactionFinished(callback_address, resultMessage);
							} catch (Exception e) {
								if (isDebug == true) {
									Log.e("GoogleBilling", "We are in EXCEPTION!");
								}
								e.printStackTrace();
							}
						}
					});
		} catch (NullPointerException e) {
			throw new IabException(-1, "NullPointer while refreshing inventory.", e);
		}
	}

	/**
	 * These getters depend on a successful loadSKUItems; only getSkuTitle also turns any exception
	 * into "Error!".
	 */
	public static String getSkuDescription(String item) {
		if (_inventory == null) {
			return "Error!";
		}
		if (isDebug == true) {
			Log.d("GoogleBilling", "getSkuDescription item=" + item);
		}
		return _inventory.getSkuDetails(item).getDescription();
	}

	public static String getSkuPrice(String item) {
		if (_inventory == null) {
			return "0";
		}
		return _inventory.getSkuDetails(item).getPrice();
	}

	public static String getSkuDetails(String item) {
		if (_inventory == null) {
			return "-";
		}
		return _inventory.getSkuDetails(item).getSku();
	}

	public static String getSkuTitle(String item) {
		try {
			if (_inventory == null) {
				if (isDebug == true) {
					Log.d("GoogleBilling", "getSkuTitle: NULL = ");
				}
				return "Error!";
			}
			if (isDebug == true) {
				Log.d("GoogleBilling", "getSkuTitle: _inventory = " + _inventory);
				Log.d("GoogleBilling", "getSkuTitle: _inventory = " + _inventory.getClass());
			}
			return _inventory.getSkuDetails(item).getTitle();
		} catch (Exception e) {
			return "Error!";
		}
	}

	public static String getSkuType(String item) {
		if (_inventory == null) {
			return "-";
		}
		return _inventory.getSkuDetails(item).getType();
	}

	/**
	 * An id not in the list counts as not purchased.
	 */
	public static boolean isPurchased(String item) {
		boolean result = false;
		ShopItem shopItem = getItemFromShopItemList(item);
		if (shopItem == null) {
			return result;
		}
		if (shopItem.getPurchased() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The flow runs on the UI thread. A success for a non-consumable sets purchased to 1 and
	 * reports PURCHASE_SUCCESS; a consumable is handed to consumePurchase, which reports itself;
	 * response 7 reports PURCHASE_ALREADY_PURCHASED; any other result reports PURCHASE_FAIL.
	 */
	public static void purchase(final String item, final int amount,
			final long callback_address) {

		if (isDebug == true) {
			Log.d("GoogleBilling", "Trying to purchase item:" + item);
		}
		try {
			me.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The extra data argument is the ANDROID_ID name constant itself; no Settings
					// value is read.
					String id = Settings.Secure.ANDROID_ID;
					mHelper.launchPurchaseFlow(me, item, 10001,
							new IabHelper.OnIabPurchaseFinishedListener() {
								@Override
								public void onIabPurchaseFinished(
										IabResult result, Purchase purchase) {
									if (isDebug == true) {
										Log.d("GoogleBilling", "result:" + result);
									}
									int resultMsg = PURCHASE_FAIL;
									if (result.isSuccess()) {
										if (isDebug == true) {
											Log.d("GoogleBilling", "Purchase success");
										}
										resultMsg = PURCHASE_SUCCESS;
										ShopItem shopItem = getItemFromShopItemList(item);

										if (shopItem.isConsumable()) {
											try {
												consumePurchase(purchase, callback_address);
											} catch (Exception e) {
												nativeactionFinished(callback_address, PURCHASE_FAIL);
											}
											// Returns here because consumePurchase sends its own
											// callback; only an exception while starting the
											// consume is reported here as PURCHASE_FAIL.
											return;
										} else {
											shopItem.setPurchased(1);
										}
									}

									if (result.getResponse() == 7) {
										resultMsg = PURCHASE_ALREADY_PURCHASED;
										if (isDebug == true) {
											Log.d("GoogleBilling", "Already purchased");
										}
										ShopItem shopItem = getItemFromShopItemList(item);
										if (shopItem != null) {
											if (shopItem.isConsumable()) {
												try {
													// An owned consumable is consumed again using the
													// purchase from the cached inventory, so
													// loadSKUItems must have succeeded.
													consumePurchase(_inventory.getPurchase(item), callback_address);
												} catch (Exception e) {
													nativeactionFinished(callback_address, PURCHASE_FAIL);
												}
												return;
											} else {
												shopItem.setPurchased(1);
											}
										} else {
											// An id missing from the list is reported as already
											// purchased without touching any item.
											nativeactionFinished(callback_address, resultMsg);
											return;
										}
									}
									nativeactionFinished(callback_address,
											resultMsg);
								}
							}, id);
				}
			});
		} catch (Exception e) {
		}

	}

	/**
	 * On success the item's count goes up by one per consume, e.g. 0 to 1 to 2, and
	 * PURCHASE_SUCCESS is sent straight from the listener; a failure is instead queued onto the GL
	 * thread.
	 */
	public static void consumePurchase(final Purchase purchase, final long callback_address) {
		if (isDebug == true) {
			Log.d("GoogleBilling", "Trying to consume item:" + purchase.getSku() );
		}
		mHelper.consumeAsync(purchase,
				new IabHelper.OnConsumeFinishedListener() {
					@Override
					public void onConsumeFinished(Purchase purchase,
							IabResult result) {
						if (result.isSuccess()) {
							if (isDebug == true) {
								Log.d("GoogleBilling", "Consumed item:"
										+ purchase.getSku());
							}
							ShopItem myItem = getItemFromShopItemList(purchase.getSku() );
							myItem.setPurchased(myItem.getPurchased() + 1);
							nativeactionFinished(callback_address,
									PURCHASE_SUCCESS);
						} else {
							mGLSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									nativeactionFinished(callback_address,
											PURCHASE_FAIL);
								}
							});
						}
					}
				});
	}

	/**
	 * The callback address is passed back unchanged so the native side can match the result to its
	 * request.
	 */
	static native void nativeactionFinished(long callbackAddress,
			int resultMessage);

	/**
	 * Disposal happens later on the UI thread, and me must still be set.
	 */
	public static void stop() {
		me.runOnUiThread(new Runnable() {
			public void run() {
				if (mHelper != null) {
					mHelper.dispose();
				}
				mHelper = null;
			}
		});
	}

	/**
	 * Each getkey helper returns one piece of the key assembled in init; changing a piece or the
	 * join order changes the key IabHelper is given.
	 */
	private static String getkeyE() {
		return "";
	}

	private static String getkeyn() {
		return "";
	}

	private static String getkeyI() {
		return "";
	}

	private static String getkeyW() {
		return "";
	}

	private static String getkeyd() {
		return "YOUR_BASE64_PUBLIC_KEY";
	}

}

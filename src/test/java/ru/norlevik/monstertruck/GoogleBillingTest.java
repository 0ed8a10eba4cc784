/*
 * Tests of GoogleBilling's static API against the billing stubs. Each call gets a fresh callback
 * number, and the answers are read back from ShadowGoogleBilling under that number. Before each
 * test, the static state that survives between tests in one JVM is cleared: the game properties,
 * GoogleBilling's inventory and the two purchases in IabHelper.STORE. MonsterTruck is then
 * launched, so GoogleBilling has an activity. Most tests call init first, because loading,
 * purchasing and consuming need the helper that init sets up. A purchase ends only when the test
 * delivers the store screen's result through the shadow activity.
 */
package ru.norlevik.monstertruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.vending.billing.IabException;
import com.android.vending.billing.IabHelper;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import ru.norlevik.libgame.ShadowGoogleBilling;

/** Calls GoogleBilling as the native game does, with callback addresses of its own. */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {

	/**
	 * Starts above the numbers MonsterTruckTest passes directly (101, 102) and keeps counting
	 * across tests, so no two calls share a callback and their results never mix.
	 */
	private static long lastCallback = 1000;
	private MonsterTruck activity;

	/**
	 * Pre-increment, so the first number handed out is 1001.
	 */
	static long callback() {
		return ++lastCallback;
	}

	static List<Integer> results(long callback) {
		return ShadowGoogleBilling.results(callback);
	}

	@Before
	public void launchWithEmptyStore() {
		// Without these resets, a purchase or inventory left by one test would show as owned in
		// the next.
		MonsterTruck.gameProperties.clear();
		GoogleBilling._inventory = null;
		IabHelper.STORE.erasePurchase("noads");
		IabHelper.STORE.erasePurchase("coins100");
		activity = MonsterTruckTest.launch().get();
	}

	void goOffline() {
		// With no active network, GoogleBilling's connectivity check sees no connection.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Starts a purchase, checks that it opened the store's screen and answers it. */
	void purchase(String item, long callback, int resultCode, Intent data) {
		GoogleBilling.purchase(item, 1, callback);
		ShadowActivity shadow = shadowOf(activity);
		IntentForResult store = shadow.getNextStartedActivityForResult();
		// The activity must pass 10001 on to handleActivityResult unchanged, because the stub ends
		// a flow only for the request code it was started with.
		assertEquals(10001, store.requestCode);
		assertEquals(item, store.intent.getStringExtra("sku"));
		// The callback gets its result only now, from the helper's handleActivityResult, not from
		// the purchase call itself.
		shadow.receiveResult(store.intent, resultCode, data);
	}

	static Intent paid() {
		// The stub pays only when this RESPONSE_CODE 0 arrives together with RESULT_OK.
		return new Intent().putExtra("RESPONSE_CODE", IabHelper.BILLING_RESPONSE_RESULT_OK);
	}

	@Test
	public void onlineCheck() {
		long online = callback();
		// The answer comes both as the return value and as a single result on the callback.
		assertTrue(GoogleBilling.isOnlineCallback(online));
		assertEquals(List.of(GoogleBilling.YES_INTERNET_CONNECTION), results(online));
		goOffline();
		long offline = callback();
		assertFalse(GoogleBilling.isOnlineCallback(offline));
		assertEquals(List.of(GoogleBilling.NO_INTERNET_CONNECTION), results(offline));
		assertFalse(GoogleBilling.isOnline());
	}

	@Test
	public void initReadsShopItems() {
		// With a null activity, init refuses and reports INIT_BILLING_NO rather than throwing.
		GoogleBilling.setup(null, null);
		long beforeSetup = callback();
		assertFalse(GoogleBilling.init(beforeSetup));
		assertEquals(List.of(GoogleBilling.INIT_BILLING_NO), results(beforeSetup));

		GoogleBilling.setup(activity, null);
		long set = callback();
		assertTrue(GoogleBilling.init(set));
		assertEquals(List.of(GoogleBilling.INIT_BILLING_YES), results(set));
		// The shop list marks coins100 as consumable and noads as not.
		assertTrue(GoogleBilling.getItemFromShopItemList("coins100").isConsumable());
		assertFalse(GoogleBilling.getItemFromShopItemList("noads").isConsumable());
	}

	@Test
	public void loadMarksOwnedItemsPurchased() throws Exception {
		// Owned in the store before init, so only the load can discover it.
		IabHelper.STORE.addPurchase(new Purchase("noads"));
		GoogleBilling.init(callback());
		long load = callback();
		GoogleBilling.loadSKUItems(load);
		assertEquals(List.of(GoogleBilling.LOADSKUITEMS_ITEMS_YES), results(load));
		assertTrue(GoogleBilling.isPurchased("noads"));
		assertFalse(GoogleBilling.isPurchased("coins100"));
		// A SKU outside the shop list is simply not purchased, with no error.
		assertFalse(GoogleBilling.isPurchased("gems"));

		// The store now owns coins100 as well, but offline the load answers NO_INTERNET_CONNECTION
		// and coins100 stays unpurchased.
		IabHelper.STORE.addPurchase(new Purchase("coins100"));
		goOffline();
		long offline = callback();
		GoogleBilling.loadSKUItems(offline);
		assertEquals(List.of(GoogleBilling.NO_INTERNET_CONNECTION), results(offline));
		assertFalse(GoogleBilling.isPurchased("coins100"));
	}

	@Test
	public void skuDetailsComeFromTheLoad() throws Exception {
		// Before any load, each getter returns a fixed placeholder instead of failing.
		assertEquals("Error!", GoogleBilling.getSkuTitle("coins100"));
		assertEquals("Error!", GoogleBilling.getSkuDescription("coins100"));
		assertEquals("0", GoogleBilling.getSkuPrice("coins100"));
		assertEquals("-", GoogleBilling.getSkuType("coins100"));
		assertEquals("-", GoogleBilling.getSkuDetails("coins100"));

		IabHelper.STORE.addSkuDetails(new SkuDetails("coins100", "inapp", "0.99", "100 coins", "A bag of coins"));
		GoogleBilling.init(callback());
		GoogleBilling.loadSKUItems(callback());
		assertEquals("100 coins", GoogleBilling.getSkuTitle("coins100"));
		assertEquals("A bag of coins", GoogleBilling.getSkuDescription("coins100"));
		assertEquals("0.99", GoogleBilling.getSkuPrice("coins100"));
		assertEquals("inapp", GoogleBilling.getSkuType("coins100"));
		// Once details are loaded, getSkuDetails returns the SKU itself.
		assertEquals("coins100", GoogleBilling.getSkuDetails("coins100"));
	}

	@Test
	public void paidPurchases() {
		GoogleBilling.init(callback());
		long noads = callback();
		purchase("noads", noads, Activity.RESULT_OK, paid());
		assertEquals(List.of(GoogleBilling.PURCHASE_SUCCESS), results(noads));
		assertTrue(GoogleBilling.isPurchased("noads"));
		// The same activity result also reaches GameHelper, which logs it.
		assertTrue(MonsterTruckTest.logged("GameHelper", "onActivityResult(10001,-1)"));

		long coins = callback();
		// A consumable is consumed straight after payment: its count reaches 1 and the store no
		// longer owns it, so it can be bought again.
		purchase("coins100", coins, Activity.RESULT_OK, paid());
		assertEquals(List.of(GoogleBilling.PURCHASE_SUCCESS), results(coins));
		assertEquals(1, GoogleBilling.getItemFromShopItemList("coins100").getPurchased());
		assertFalse(IabHelper.STORE.hasPurchase("coins100"));
	}

	@Test
	public void cancelledPurchaseFails() {
		GoogleBilling.init(callback());
		long cancelled = callback();
		// A cancelled screen, which the stub answers with USER_CANCELLED, becomes PURCHASE_FAIL
		// and leaves noads unowned.
		purchase("noads", cancelled, Activity.RESULT_CANCELED, null);
		assertEquals(List.of(GoogleBilling.PURCHASE_FAIL), results(cancelled));
		assertFalse(GoogleBilling.isPurchased("noads"));
	}

	@Test
	public void ownedItems() throws Exception {
		IabHelper.STORE.addPurchase(new Purchase("noads"));
		IabHelper.STORE.addPurchase(new Purchase("coins100"));
		GoogleBilling.init(callback());
		GoogleBilling.loadSKUItems(callback());

		long noads = callback();
		// Because noads is already owned, the stub answers ITEM_ALREADY_OWNED without opening the
		// store screen.
		GoogleBilling.purchase("noads", 1, noads);
		assertEquals(List.of(GoogleBilling.PURCHASE_ALREADY_PURCHASED), results(noads));
		assertTrue(GoogleBilling.isPurchased("noads"));

		long coins = callback();
		// For an already owned consumable the purchase still succeeds: the count reaches 2 and the
		// store no longer holds coins100, so the owned copy was consumed.
		GoogleBilling.purchase("coins100", 1, coins);
		assertEquals(List.of(GoogleBilling.PURCHASE_SUCCESS), results(coins));
		assertEquals(2, GoogleBilling.getItemFromShopItemList("coins100").getPurchased());
		assertFalse(IabHelper.STORE.hasPurchase("coins100"));
	}

	@Test
	public void failedConsumeReportsOnGlThread() throws Exception {
		GoogleBilling.init(callback());
		long consume = callback();
		// The store does not own coins100, so the stub answers ITEM_NOT_OWNED. The failure arrives
		// later, on the GL thread, so the loop polls up to 50 times at 100 ms (5 seconds) before
		// asserting.
		GoogleBilling.consumePurchase(new Purchase("coins100"), consume);
		for (int wait = 0; wait < 50 && results(consume).isEmpty(); wait++) {
			Thread.sleep(100);
		}
		assertEquals(List.of(GoogleBilling.PURCHASE_FAIL), results(consume));
	}

	@Test
	public void stopDisposesHelper() {
		GoogleBilling.init(callback());
		GoogleBilling.stop();
		assertTrue(MonsterTruckTest.logged("IabHelper", "dispose"));
		assertNull(GoogleBilling.mHelper);
		try {
			// After stop, loading reaches the null helper and throws an IabException that wraps
			// the NullPointerException, instead of answering through the callback.
			GoogleBilling.loadSKUItems(callback());
			fail();
		} catch (IabException e) {
			assertTrue(e.getCause() instanceof NullPointerException);
		}
	}
}

/*
 * Tests BillingManager against class b, whose static purchase and product lists decide every
 * billing answer. Before each test the singleton is cleared by reflection and rebuilt with a
 * listener that appends one word per callback. The tests then fill b's lists, call the manager and
 * assert on the exact order of those words, on the stored remove-ads state and on how the GDPR
 * gate reacts to it. After each test both lists are emptied.
 */
package com.zenlanex.geckoinphone.billing;

import android.app.Activity;

import com.android.billingclient.api.b;
import com.android.billingclient.api.h;
import com.android.billingclient.api.j;
import com.torneto.geckoinphone.MainActivity;
import com.zenlanex.geckoinphone.gdpr.GDPRCheckActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

	/**
	 * The product id that the tests hold and buy; b matches it with equals, so it must match
	 * exactly.
	 */
	private static final String REMOVE_ADS = "com.just4funmobile.purchase.geckoinphone.removeads";

	/**
	 * Callback words in arrival order. Tests read them by position, so the order in which the
	 * manager reports is part of what is checked.
	 */
	private final List<String> reported = new ArrayList<>();
	private Activity activity;
	private BillingManager billing;

	@Before
	public void connect() throws Exception {
		// The private static field named instance is set to null so that getInstance builds a
		// manager for this test's activity and listener, not for one left over from an earlier
		// test.
		Field instance = BillingManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		activity = Robolectric.setupActivity(Activity.class);
		billing = BillingManager.getInstance(activity, new BillingListener() {
			public void onConnected() { reported.add("connected"); }
			public void onConnectionFailed() { reported.add("connectionFailed"); }
			public void onPrizeLoaded(String prize) { reported.add("prize " + prize); }
			public void onPurchased() { reported.add("purchased"); }
			public void onPurchaseFailed() { reported.add("purchaseFailed"); }
			public void onPurchasesFound() { reported.add("found"); }
			public void onNoPurchases() { reported.add("none"); }
		});
	}

	/**
	 * b's lists are static and outlive each test, so without this a purchase or product from one
	 * test would change the answers in the next.
	 */
	@After
	public void clear() {
		b.purchases.clear();
		b.products.clear();
	}

	@Test
	public void unpaidConnectsFindsNothingAndAPurchaseFails() {
		billing.startConnection();
		assertTrue(billing.isConnected());
		// The list must be exactly these two words in this order: with nothing held, the empty
		// purchase check reports before the connection does.
		assertEquals(List.of("none", "connected"), reported);
		assertFalse(BillingManager.hasPurchasedRemoveAds(activity));
		// Nothing is held, so b's purchase flow sends code 1 to the purchases listener, which the
		// manager reports as the third word.
		billing.startPurchase(REMOVE_ADS);
		assertEquals("purchaseFailed", reported.get(2));
		assertFalse(BillingManager.hasPurchasedRemoveAds(activity));
	}

	@Test
	public void aHeldPurchaseIsFoundStoredAndConsumedAndTheGateGoesStraightOn() throws Exception {
		billing.startConnection();
		// The purchase is added after connecting, so only the explicit checkPurchases call can
		// find it.
		b.purchases.add(new h(REMOVE_ADS, "token"));
		billing.checkPurchases(false);
		assertEquals("found", reported.get(reported.size() - 1));
		Thread.sleep(5);
		assertTrue(BillingManager.hasPurchasedRemoveAds(activity));
		// Only create() is run, because the gate finishes in onCreate once the stored purchase is
		// seen and starts MainActivity.
		GDPRCheckActivity gate = Robolectric.buildActivity(GDPRCheckActivity.class).create().get();
		assertTrue(gate.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());

		// b removes a purchase only when consume names its exact token, so the empty list shows
		// that "token" reached b.
		billing.consumePurchase("token");
		assertTrue(b.purchases.isEmpty());
	}

	@Test
	public void thePriceIsLoadedStoredAndReportedAgainWithin24Hours() {
		// a() is matched against the queried ids, and b() is the price the manager reports.
		b.products.add(new j() {
			public String a() { return REMOVE_ADS; }
			public String b() { return "€1.99"; }
		});
		billing.startConnection();
		// The price is the very first report, ahead of the purchase check and the connection.
		assertEquals("prize €1.99", reported.get(0));
		assertEquals("€1.99", billing.getPurchasePrize());

		b.products.clear();
		reported.clear();
		// b now has no products, so a price reported on this second connection must come from the
		// one the manager stored the first time. Both connections happen at once, so only the
		// short-interval side of the 24 hours is tested.
		billing.startConnection();
		assertEquals("prize €1.99", reported.get(0));
	}

	@Test
	public void buyingAnAlreadyOwnedItemCountsAsPurchased() {
		b.purchases.add(new h(REMOVE_ADS, "token"));
		billing.startConnection();
		// For a held product b returns 7 and never calls the purchases listener, so "purchased"
		// here comes from the manager handling that return code.
		billing.startPurchase(REMOVE_ADS);
		assertEquals("purchased", reported.get(reported.size() - 1));
	}
}

/*
 * Seven void callbacks, one for each outcome of connecting, loading the prize string, buying and
 * looking up existing purchases.
 */
package com.zenlanex.geckoinphone.billing;

/**
 * What BillingManager reports; the screen that uses BillingManager hands it in.
 */
public interface BillingListener {
	void onConnected();

	void onConnectionFailed();

	void onPrizeLoaded(String prize);

	void onPurchased();

	void onPurchaseFailed();

	void onPurchasesFound();

	void onNoPurchases();
}

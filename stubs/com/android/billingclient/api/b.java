// Stand-in for the Play billing client (not served here), under the member names BillingManager
// calls. It answers unpaid: the connection succeeds, purchases and product details come only from
// the lists that a test's own call fills, a purchase flow answers "already owned" (7) for a held
// product and otherwise "not bought" (1) to the purchases listener, a product details query
// answers the held products among its ids, and consume answers 0 only for a token it holds (8
// otherwise).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b {

	/** Held purchases; nothing in the app adds to it. */
	public static final List<h> purchases = new ArrayList<>();

	/** Held product details; nothing in the app adds to it. */
	public static final List<j> products = new ArrayList<>();

	private final i purchasesListener;

	private b(i purchasesListener) {
		this.purchasesListener = purchasesListener;
	}

	public static a a(Context context) {
		return new a();
	}

	public static class a {
		private i purchasesListener;

		public a a(i purchasesListener) {
			this.purchasesListener = purchasesListener;
			return this;
		}

		public b a() {
			return new b(purchasesListener);
		}
	}

	/** Starts the connection. */
	public void a(d listener) {
		// The result arrives inside this call, and no disconnect is ever sent. The Play billing
		// client's startConnection reports its result asynchronously.
		listener.a(0);
	}

	/** Launches the purchase flow: "already owned" for a held product, else left without buying. */
	public int a(Activity activity, e params) {
		for (h purchase : purchases) {
			if (purchase.a().equals(params.sku)) {
				return 7;
			}
		}
		purchasesListener.a(1, null);
		return 0;
	}

	/** Queries the held purchases. */
	public h.a a(String skuType) {
		// This returns every held purchase, whatever skuType asks for, while the Play billing
		// client filters by type.
		return new h.a(0, new ArrayList<>(purchases));
	}

	/** Queries product details. */
	public void a(k params, l listener) {
		List<j> found = new ArrayList<>();
		for (j product : products) {
			if (params.skus.contains(product.a())) {
				found.add(product);
			}
		}
		listener.a(0, found);
	}

	/** Consumes the held purchase with this token. */
	public void a(String purchaseToken, f listener) {
		for (h purchase : purchases) {
			if (purchase.b().equals(purchaseToken)) {
				purchases.remove(purchase);
				listener.a(0, purchaseToken);
				return;
			}
		}
		listener.a(8, purchaseToken);
	}
}

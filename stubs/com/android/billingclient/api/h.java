// Stand-in for the Play billing client's purchase (not served here): a() is the product id, b()
// the purchase token.
package com.android.billingclient.api;

import java.util.List;

public class h {

	private final String sku, token;

	public h(String sku, String token) {
		this.sku = sku;
		this.token = token;
	}

	public String a() {
		return sku;
	}

	public String b() {
		return token;
	}

	/** A purchases query's result: a() is the response code, b() the purchases. */
	public static class a {
		private final int responseCode;
		private final List<h> purchases;

		a(int responseCode, List<h> purchases) {
			this.responseCode = responseCode;
			this.purchases = purchases;
		}

		public int a() {
			return responseCode;
		}

		public List<h> b() {
			return purchases;
		}
	}
}

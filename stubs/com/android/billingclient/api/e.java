// Stand-in for the Play billing client's purchase flow parameters (not served here).
package com.android.billingclient.api;

public class e {

	final String sku, skuType;

	private e(String sku, String skuType) {
		this.sku = sku;
		this.skuType = skuType;
	}

	public static a h() {
		return new a();
	}

	public static class a {
		private String sku, skuType;

		public a a(String sku) {
			this.sku = sku;
			return this;
		}

		public a b(String skuType) {
			this.skuType = skuType;
			return this;
		}

		public e a() {
			return new e(sku, skuType);
		}
	}
}

// Stand-in for the Play billing client's product details query (not served here).
package com.android.billingclient.api;

import java.util.List;

public class k {

	final List<String> skus;
	final String skuType;

	private k(List<String> skus, String skuType) {
		this.skus = skus;
		this.skuType = skuType;
	}

	public static a c() {
		return new a();
	}

	public static class a {
		private List<String> skus;
		private String skuType;

		public a a(List<String> skus) {
			this.skus = skus;
			return this;
		}

		public a a(String skuType) {
			this.skuType = skuType;
			return this;
		}

		public k a() {
			return new k(skus, skuType);
		}
	}
}

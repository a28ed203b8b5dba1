// Stand-in for the Play billing client's product details (not served here): a() is the product
// id, b() its price.
package com.android.billingclient.api;

public interface j {
	String a();

	String b();
}

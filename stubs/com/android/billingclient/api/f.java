// Stand-in for the Play billing client's consume listener (not served here).
package com.android.billingclient.api;

public interface f {
	void a(int responseCode, String purchaseToken);
}

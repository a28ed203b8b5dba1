// Stand-in for the Play billing client's product details listener (not served here).
package com.android.billingclient.api;

import java.util.List;

public interface l {
	void a(int responseCode, List<j> skuDetails);
}

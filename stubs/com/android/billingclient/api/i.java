// Stand-in for the Play billing client's purchases listener (not served here).
package com.android.billingclient.api;

import java.util.List;

public interface i {
	void a(int responseCode, List<h> purchases);
}

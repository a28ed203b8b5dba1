// Stand-in for the Play billing client's connection listener (not served here).
package com.android.billingclient.api;

public interface d {
	/** Setup finished with this response code. */
	void a(int responseCode);

	/** Disconnected. */
	void a();
}

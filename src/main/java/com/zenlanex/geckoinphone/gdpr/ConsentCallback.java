/*
 * Receives the user's consent choice as one of the ConsentAnswer constants.
 */
package com.zenlanex.geckoinphone.gdpr;

public interface ConsentCallback {
	void onConsentAnswer(int consent);
}

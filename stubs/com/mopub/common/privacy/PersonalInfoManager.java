// Stand-in for the MoPub ad SDK's privacy manager (not served here). Without an ad server it
// cannot tell whether GDPR applies, so gdprApplies answers null (unknown).
package com.mopub.common.privacy;

public class PersonalInfoManager {

	public Boolean gdprApplies() {
		return null;
	}

	/**
	 * This does nothing, unlike MoPub's revokeConsent.
	 */
	public void revokeConsent() {
	}
}

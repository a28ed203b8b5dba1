// Stand-in for the MoPub ad SDK (not served here): the error codes the app prints.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}

// Stand-in for the MoPub ad SDK's configuration (not served here).
package com.mopub.common;

public class SdkConfiguration {

	final String adUnitId;

	private SdkConfiguration(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public static class Builder {
		private final String adUnitId;

		public Builder(String adUnitId) {
			this.adUnitId = adUnitId;
		}

		public SdkConfiguration build() {
			return new SdkConfiguration(adUnitId);
		}
	}
}

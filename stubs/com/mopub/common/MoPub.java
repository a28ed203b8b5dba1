// Stand-in for the MoPub ad SDK's entry point (not served here). initializeSdk marks the SDK
// initialized and calls back later on the main looper, never from inside the call.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {

	private static boolean initialized;
	private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();

	public static boolean isSdkInitialized() {
		return initialized;
	}

	public static void initializeSdk(Context context, SdkConfiguration configuration,
			final SdkInitializationListener listener) {
		// The flag is set at once, before the posted callback runs. MoPub reports initialized only
		// once initialization completes.
		initialized = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onInitializationFinished();
			}
		});
	}

	public static PersonalInfoManager getPersonalInformationManager() {
		return personalInfoManager;
	}
}

// Stand-in for the AppCoins billing SDK's wallet helper (not served here): it keeps the context.
package com.appcoins.sdk.billing.helpers;

import android.content.Context;

public class WalletUtils {

	private static Context context;

	public static void setContext(Context context) {
		WalletUtils.context = context;
	}
}

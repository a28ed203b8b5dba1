// Stand-in for the AppCoins migrator SDK (not served here): starting proof-of-attention does
// nothing without the AppCoins wallet.
package com.appcoins.migrator;

import android.content.Context;

public class Utils {

	public static void startPOA(Context context, Context applicationContext) {
	}
}

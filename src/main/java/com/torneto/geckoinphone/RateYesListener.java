/*
 * Records the rating first, then opens the store page for the app's own package name, with no
 * alternative package, and calls startGecko only after the store intent has been started.
 */
package com.torneto.geckoinphone;

import android.content.DialogInterface;

import com.zenlanex.geckoinphone.AppPrefs;
import com.zenlanex.geckoinphone.model.AppHelper;

/**
 * Rate dialog's yes: marks the app rated, opens its own store page, then starts the gecko.
 */
class RateYesListener implements DialogInterface.OnClickListener {

	private final MainActivity activity;

	RateYesListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppPrefs.setRated(activity);
		AppHelper.getInstance(activity).openStore(activity, activity.getPackageName(), null);
		activity.startGecko();
	}
}

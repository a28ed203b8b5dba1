/*
 * Starts the gecko through activity.startGecko without calling AppPrefs.setRated, so the app stays
 * unrated and the dialog can come back.
 */
package com.torneto.geckoinphone;

import android.content.DialogInterface;

/**
 * Rate dialog's no: starts the gecko all the same.
 */
class RateNoListener implements DialogInterface.OnClickListener {

	private final MainActivity activity;

	RateNoListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startGecko();
	}
}

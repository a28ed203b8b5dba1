/*
 * Ignores which dialog and button fired it and calls activity.checkOverlayPermission; the tests
 * see this start the request with code 777 again.
 */
package com.torneto.geckoinphone;

import android.content.DialogInterface;

/**
 * Denial dialog's retry: asks for the overlay permission again.
 */
class PermissionRetryListener implements DialogInterface.OnClickListener {

	private final MainActivity activity;

	PermissionRetryListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.checkOverlayPermission();
	}
}

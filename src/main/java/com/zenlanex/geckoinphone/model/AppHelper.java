/*
 * Gives a lazily created shared instance plus a static check for installed packages. getInstance
 * ignores its context. openStore tries the store app's market scheme first and falls back to the
 * web address.
 */
package com.zenlanex.geckoinphone.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Checks whether promoted apps are installed and opens their store pages.
 */
public class AppHelper {

	private static AppHelper instance;

	public static AppHelper getInstance(Context context) {
		if (instance == null)
			instance = new AppHelper();
		return instance;
	}

	public static boolean isInstalled(String packageName, Context context) {
		try {
			// Flags 0 asks for no extra details; only whether the lookup succeeds matters, and
			// NameNotFoundException means the package is absent.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the store app's page of packageName, or its web page where no store app answers.
	 */
	public void openStore(Activity activity, String packageName, String altPackageName) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			// Reached when no installed app handles market: URIs; the same details path is then
			// opened as an https page.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}

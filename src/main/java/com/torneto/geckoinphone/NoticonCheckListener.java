/*
 * Writes every change of the checkbox straight to AppPrefs.setTransparentIcon, so the choice
 * outlives the activity without a separate save step.
 */
package com.torneto.geckoinphone;

import android.widget.CompoundButton;

import com.zenlanex.geckoinphone.AppPrefs;

/**
 * Saves the hide-icon box, read by the start as gecko.hide.icon.
 */
class NoticonCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final MainActivity activity;

	NoticonCheckListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppPrefs.setTransparentIcon(activity, isChecked);
	}
}

/*
 * Maps a checked radio id back to its position in MainActivity.radioButtonIds and stores that
 * position through AppPrefs.setDelay; an id that is not in the array saves nothing.
 */
package com.torneto.geckoinphone;

import android.widget.RadioGroup;

import com.zenlanex.geckoinphone.AppPrefs;

/**
 * Saves the index, in MainActivity.radioButtonIds, of the checked delay option.
 */
class DelayRadioListener implements RadioGroup.OnCheckedChangeListener {

	private final MainActivity activity;

	DelayRadioListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < MainActivity.radioButtonIds.length; i++) {
			if (MainActivity.radioButtonIds[i] == checkedId)
				AppPrefs.setDelay(activity, i);
		}
	}
}

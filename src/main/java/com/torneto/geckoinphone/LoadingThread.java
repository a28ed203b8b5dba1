/*
 * Animates the splash's loading text from a background thread. Every 300 ms it takes the next
 * entry of MainActivity.loadingFrames, wrapping round by modulo, and posts setText to mainHandler,
 * because the TextView is changed only on the main thread. It stops once activity.splashVisible
 * turns false or the thread is interrupted.
 */
package com.torneto.geckoinphone;

import android.widget.TextView;

import com.zenlanex.geckoinphone.R;

/**
 * Cycles the splash's loading text through MainActivity.loadingFrames until the splash goes.
 */
class LoadingThread extends Thread {

	private final MainActivity activity;
	private final TextView loadingText;

	LoadingThread(MainActivity activity) {
		this.activity = activity;
		loadingText = (TextView) activity.findViewById(R.id.txt_loading);
	}

	@Override
	public void run() {
		try {
			for (int frame = 0; activity.splashVisible && !isInterrupted(); frame++) {
				final String text = MainActivity.loadingFrames[frame % MainActivity.loadingFrames.length];
				activity.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						loadingText.setText(text);
					}
				});
				sleep(300);
			}
		} catch (InterruptedException e) {
			// hideLoading ends the thread
		}
	}
}

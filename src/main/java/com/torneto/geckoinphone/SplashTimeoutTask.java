/*
 * Never touches views itself. It only posts showInterstitialIfReady to mainHandler, and the tests
 * see the splash end once the main looper runs that post.
 */
package com.torneto.geckoinphone;

import java.util.TimerTask;

/**
 * Runs on the Timer thread once the splash's minimum time is over, and ends the splash on the
 * main thread.
 */
class SplashTimeoutTask extends TimerTask {

	private final MainActivity activity;

	SplashTimeoutTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.showInterstitialIfReady();
			}
		});
	}
}

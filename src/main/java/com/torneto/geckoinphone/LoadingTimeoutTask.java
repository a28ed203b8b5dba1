/*
 * Adds nothing to SplashTimeoutTask, whose run it inherits unchanged.
 */
package com.torneto.geckoinphone;

/**
 * Ends the splash at its 10 s timeout, when no ad callback has ended it first.
 */
class LoadingTimeoutTask extends SplashTimeoutTask {

	LoadingTimeoutTask(MainActivity activity) {
		super(activity);
	}
}

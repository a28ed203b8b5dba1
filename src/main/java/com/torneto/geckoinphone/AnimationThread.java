/*
 * Pulses the gradient's start colour from a background thread. Each pass advances the shared
 * activity.counter, turns it into a level from 0 to 100 and posts the colour change to
 * postHandler, because the view is changed only there. The loop runs while activity.active holds
 * and the thread is not interrupted.
 */
package com.torneto.geckoinphone;

import android.graphics.Color;

import com.zenlanex.geckoinphone.R;

/**
 * Makes the background gradient's centre glow slowly: one step every 50 ms, 200 steps a cycle.
 */
class AnimationThread extends Thread {

	private final MainActivity activity;
	private final GradientView background;

	AnimationThread(MainActivity activity) {
		this.activity = activity;
		background = (GradientView) activity.findViewById(R.id.view_gradient);
	}

	@Override
	public void run() {
		try {
			while (activity.active && !isInterrupted()) {
				// Wraps at 200, so a full glow cycle lasts 200 × 50 ms = 10 s. The counter lives
				// on the activity, so a later thread for the same activity goes on from its value.
				activity.counter = (activity.counter + 1) % 200;
				// 0 at the ends of the cycle, 100 in its middle.
				final int level = 100 - Math.abs(activity.counter - 100);
				activity.postHandler.post(new Runnable() {
					@Override
					public void run() {
						// Level 0 gives rgb(124, 179, 66). Level 50, reached at counter 150, gives
						// 124+25, 179+16, 66+30 = rgb(149, 195, 96), since integer division drops
						// the fractions.
						background.setStartColor(Color.rgb(124 + level / 2, 179 + level / 3, 66 + level * 3 / 5));
						// GradientView rebuilds its shader only in onMeasure.
						background.requestLayout();
					}
				});
				sleep(50);
			}
		} catch (InterruptedException e) {
			// onDestroy ends the thread
		}
	}
}

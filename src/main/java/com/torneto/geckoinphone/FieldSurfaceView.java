/*
 * Runs its own draw thread for as long as the surface exists. surfaceCreated fixes the moment the
 * gecko may appear and starts a loop that locks the canvas, calls drawFrame and sleeps 33 ms;
 * surfaceDestroyed interrupts that thread and joins it. drawFrame clears the frame, places the
 * gecko at the centre on its first shown frame and calls step to move it, so x, y and heading
 * carry over from frame to frame.
 */
package com.torneto.geckoinphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenlanex.geckoinphone.R;

import java.util.Random;

/**
 * See-through surface over other apps in which the gecko appears once its delay is over and walks:
 * forward, turning at the edges and now and then at random, drawn rotated along its heading.
 */
public class FieldSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Pixels moved per frame; with a 33 ms sleep between frames that is at most about 120 pixels a
	 * second.
	 */
	private static final float SPEED = 4f;

	private final Drawable gecko;
	private final Random random = new Random();
	/**
	 * These defaults give index 1's 10 s delay when setDelay is never called.
	 */
	private int delayIndex = 1;
	private int delayTime = 5;
	private long showTime;
	private Thread drawThread;

	/** Centre and heading (radians, 0 is to the right); x below 0 until the gecko shows. */
	float x = -1, y, heading;

	public FieldSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// On top and translucent, so the cleared parts of each frame let the apps beneath show
		// through.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().addCallback(this);
		gecko = context.getResources().getDrawable(R.drawable.gecko);
	}

	/**
	 * Index 0 shows the gecko at once, 1 after 10 s, 2 after delayTime seconds.
	 */
	public void setDelay(int delayIndex, int delayTime) {
		this.delayIndex = delayIndex;
		this.delayTime = delayTime;
	}

	long getDelayMillis() {
		switch (delayIndex) {
		case 0:
			return 0;
		case 1:
			return 10000;
		default:
			// The long literal makes the product long, so a large delayTime cannot overflow int; 3
			// gives 3000.
			return delayTime * 1000L;
		}
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		// Measured from surface creation, so the delay starts again whenever the surface is
		// created again.
		showTime = System.currentTimeMillis() + getDelayMillis();
		drawThread = new Thread() {
			@Override
			public void run() {
				try {
					while (!isInterrupted()) {
						Canvas canvas = holder.lockCanvas();
						// lockCanvas can return null when the surface is not ready; that frame is
						// skipped but the loop goes on sleeping and retrying.
						if (canvas != null) {
							drawFrame(canvas);
							holder.unlockCanvasAndPost(canvas);
						}
						sleep(33);
					}
				} catch (InterruptedException e) {
					// the surface is gone
				}
			}
		};
		drawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		drawThread.interrupt();
		try {
			// Waiting here means no frame is drawn into a surface that is being torn down; if the
			// wait itself is interrupted, the flag is set again for the caller.
			drawThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * One frame: cleared to transparent, then, once the delay is over, the gecko one step on.
	 */
	void drawFrame(Canvas canvas) {
		// CLEAR wipes the last frame's gecko and leaves fully transparent pixels.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if (System.currentTimeMillis() < showTime)
			return;
		// A negative x marks a gecko not yet placed, so the centre and a random heading are chosen
		// once, from this canvas's size.
		if (x < 0) {
			x = canvas.getWidth() / 2f;
			y = canvas.getHeight() / 2f;
			heading = (float) (random.nextFloat() * 2 * Math.PI);
		}
		step(canvas.getWidth(), canvas.getHeight());
		int halfWidth = gecko.getIntrinsicWidth() / 2, halfHeight = gecko.getIntrinsicHeight() / 2;
		gecko.setBounds((int) x - halfWidth, (int) y - halfHeight, (int) x + halfWidth, (int) y + halfHeight);
		// save and restore keep the rotation to this drawing only. Adding 90 degrees turns the
		// upward picture to face the heading: heading 0 rotates it 90 degrees clockwise, so it
		// faces right.
		canvas.save();
		// The picture faces up, which is heading -90 degrees.
		canvas.rotate((float) Math.toDegrees(heading) + 90, x, y);
		gecko.draw(canvas);
		canvas.restore();
	}

	/**
	 * Walks forward; at an edge it turns back inside (mirrored heading) and stays on the screen.
	 */
	void step(int width, int height) {
		// About one step in 50 turns by a random angle in [-45, 45) degrees.
		if (random.nextInt(50) == 0)
			heading += (random.nextFloat() - 0.5f) * Math.PI / 2;
		float nextX = x + (float) Math.cos(heading) * SPEED;
		float nextY = y + (float) Math.sin(heading) * SPEED;
		// For example x 0 with heading π gives nextX -4, so the heading becomes π - π = 0,
		// pointing right, and nextX is clamped to 0.
		if (nextX < 0 || nextX > width) {
			heading = (float) Math.PI - heading;
			nextX = Math.max(0, Math.min(width, nextX));
		}
		// Negating the heading flips its vertical direction: at y 800 with heading π/2, nextY 804
		// becomes 800 and the heading becomes -π/2, pointing up.
		if (nextY < 0 || nextY > height) {
			heading = -heading;
			nextY = Math.max(0, Math.min(height, nextY));
		}
		x = nextX;
		y = nextY;
	}
}

/*
 * Paints a still background onto the wallpaper's surface. A change in surface size and a change to
 * visible both lead to draw, which locks the canvas, fills it through drawBackground and posts it.
 * Nothing is drawn while hidden, and no animation loop runs.
 */
package com.torneto.geckoinphone;

import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.zenlanex.geckoinphone.R;

/**
 * Draws the wallpaper background, stretched to the surface, whenever the surface changes size or
 * becomes visible.
 */
public class GeckoWallpaperEngine extends WallpaperService.Engine {

	private final GeckoWallpaperService service;

	public GeckoWallpaperEngine(GeckoWallpaperService service) {
		// WallpaperService.Engine is an inner class, so its constructor needs the enclosing
		// service, passed with this qualified super call.
		service.super();
		this.service = service;
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		draw(holder);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible)
			draw(getSurfaceHolder());
	}

	private void draw(SurfaceHolder holder) {
		Canvas canvas = holder.lockCanvas();
		// lockCanvas returns null when the surface cannot be drawn; the frame is then skipped.
		if (canvas != null) {
			drawBackground(canvas);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	void drawBackground(Canvas canvas) {
		// The bitmap is requested at the canvas size and drawn from the origin; the tests find the
		// corners painted at both 480×800 and 1080×1920.
		canvas.drawBitmap(GeckoWallpaperService.decodeScaledBitmap(service.getResources(),
				R.drawable.wallpaper_bg, canvas.getWidth(), canvas.getHeight()), 0, 0, null);
	}
}

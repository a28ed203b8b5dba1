/*
 * Supplies a live wallpaper by returning a GeckoWallpaperEngine, and offers a static helper that
 * loads a drawable resource at a given size. The helper decodes in two passes: the first reads
 * only the bounds, which fixes a power-of-scale sample size. The second decodes the reduced
 * bitmap, which is then stretched to exactly the requested width and height.
 */
package com.torneto.geckoinphone;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.service.wallpaper.WallpaperService;

public class GeckoWallpaperService extends WallpaperService {

    /**
     * Divides the shorter side by its requested size. For example, a 1080x1920 image asked for at
     * 540x960: width is not greater than height, so the result is round(1080/540) = 2.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }

        }

        return inSampleSize;
    }

    public static Bitmap decodeScaledBitmap(Resources res, int resId,
    		int reqWidth, int reqHeight){
    	Bitmap sampled=decodeSampledResource(res, resId, reqWidth, reqHeight);

		return Bitmap.createScaledBitmap(sampled,reqWidth,reqHeight,true);
    }

    private static Bitmap decodeSampledResource(Resources res, int resId,
    		int reqWidth, int reqHeight){
    	final BitmapFactory.Options options = new BitmapFactory.Options();
    	// Bounds-only pass: it fills outWidth and outHeight without allocating pixels, and
    	// calculateInSampleSize needs them.
    	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeResource(res, resId, options);

    	options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

    	options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
    }

	@Override
	public Engine onCreateEngine() {
		return new GeckoWallpaperEngine(this);
	}
}

/*
 * Renders views and the wallpaper engine into bitmaps with native graphics and checks their
 * pixels. It also calls GeckoWallpaperService's private sample-size rule through reflection.
 */
package com.torneto.geckoinphone;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.zenlanex.geckoinphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperAndControlsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static Bitmap draw(View view, int width, int height) {
		// EXACTLY specs force the given size whatever the layout parameters say, and layout places
		// the view at the origin before drawing.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void assertNear(int expected, int actual) {
		// Checks each of the four 8-bit channels of an ARGB int on its own, allowing a difference
		// of 3 per channel for rounding in gradient drawing.
		for (int shift = 0; shift < 32; shift += 8)
			assertEquals(expected >>> shift & 0xFF, actual >>> shift & 0xFF, 3);
	}

	@Test
	public void wallpaperEngineDrawsTheBackgroundStretchedToTheSurface() {
		GeckoWallpaperService service = Robolectric.setupService(GeckoWallpaperService.class);
		GeckoWallpaperEngine engine = (GeckoWallpaperEngine) service.onCreateEngine();
		for (int[] size : new int[][] { { 480, 800 }, { 1080, 1920 } }) {
			Bitmap surface = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
			// At both sizes the opposite corners must be painted the same colour, which shows the
			// picture reaches every edge.
			engine.drawBackground(new Canvas(surface));
			assertEquals(Color.rgb(46, 125, 50), surface.getPixel(0, 0));
			assertEquals(Color.rgb(46, 125, 50), surface.getPixel(size[0] - 1, size[1] - 1));
		}
	}

	@Test
	public void sampleSizeComesFromTheShorterSide() throws Exception {
		// Looked up by name and signature, so renaming the private method or changing its
		// parameters breaks this test when it runs.
		Method rule = GeckoWallpaperService.class.getDeclaredMethod("calculateInSampleSize",
				BitmapFactory.Options.class, int.class, int.class);
		rule.setAccessible(true);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 2000;
		options.outHeight = 1000;
		// 2000 × 1000 asked down to 500 × 500 gives 2; 720 × 1280 asked down to 480 × 800 gives 2;
		// a request for 1080 × 1920, larger than the source, gives 1, which means no subsampling.
		assertEquals(2, rule.invoke(null, options, 500, 500));
		options.outWidth = 720;
		options.outHeight = 1280;
		assertEquals(2, rule.invoke(null, options, 480, 800));
		assertEquals(1, rule.invoke(null, options, 1080, 1920));
	}

	@Test
	public void gradientViewTakesItsAttributesOrItsDefaults() {
		View layout = LayoutInflater.from(app).inflate(R.layout.activity_main, null);
		Bitmap fromXml = draw(layout.findViewById(R.id.view_gradient), 400, 800);
		// Colours taken from the layout's attributes; the start colour equals AnimationThread's
		// level 0, rgb(124, 179, 66).
		assertNear(Color.rgb(0x7C, 0xB3, 0x42), fromXml.getPixel(200, 320));
		assertNear(Color.rgb(0x1B, 0x3A, 0x12), fromXml.getPixel(0, 799));

		Bitmap defaults = draw(new GradientView(app, null), 400, 800);
		// Without attributes the view falls back to red at the centre and black at the corner.
		assertNear(Color.RED, defaults.getPixel(200, 400));
		assertNear(Color.BLACK, defaults.getPixel(0, 0));
	}

	@Test
	public void imageViewCustomKeepsTheLauncherAspectRatio() {
		ImageViewCustom view = new ImageViewCustom(app);
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(300, view.getMeasuredWidth());
		// A width of 300 gives a height of 450, which is 1.5 times the width.
		assertEquals(450, view.getMeasuredHeight());
	}
}

/*
 * Opens the package's launcher activity under Robolectric with native graphics, follows the intent
 * that activity starts, and draws both activities into PNG files. Each activity class is known
 * only by the name in its intent, so it is loaded by name and built with setup(). The main looper
 * is idled before every snapshot so that posted work has run and the views show its result.
 */
package com.zenlanex.geckoinphone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): opens the app as the launcher does, lets the gate go on to the settings
 * screen and writes a PNG of each screen under target/. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() runs create, start, resume and makes the window visible, so the decor view has a
		// size that snapshot can draw.
		Activity gate = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		shadowOf(gate.getMainLooper()).idle();
		snapshot(gate, "gate");
		// This is null if the gate has started nothing by this point, and then getComponent() on
		// the next line throws a NullPointerException.
		Intent next = shadowOf(gate).getNextStartedActivity();
		Activity settings = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		shadowOf(settings.getMainLooper()).idle();
		snapshot(settings, "settings-splash");
		// The sleep waits in real time; the idle after it runs whatever reached the main looper by
		// then, so the last picture shows the screen after its splash.
		Thread.sleep(3600);
		shadowOf(settings.getMainLooper()).idle();
		snapshot(settings, "settings");
	}

	/**
	 * Draws the whole window at its laid-out size. A width or height of 0, from an activity that
	 * was never laid out, makes createBitmap throw IllegalArgumentException.
	 */
	private static void snapshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target must already exist, or
		// FileOutputStream throws FileNotFoundException.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file.getAbsolutePath());
	}
}

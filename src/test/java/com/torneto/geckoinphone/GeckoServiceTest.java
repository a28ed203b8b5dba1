/*
 * Runs GeckoService, FieldSurfaceView and the watch message listener under Robolectric with native
 * graphics, so frames are really rendered into bitmaps. Helpers start the service with chosen
 * extras, read the overlay views the shadow window manager holds, and probe drawn pixels. destroy
 * stops whichever service a test started, so overlays do not carry over into the next test.
 */
package com.torneto.geckoinphone;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.wearable.MessageEvent;
import com.zenlanex.geckoinphone.AppPrefs;
import com.zenlanex.geckoinphone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeckoServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<GeckoService> controller;

	private GeckoService start(Intent intent) {
		// startCommand with flags 0 and start id 1 delivers the intent as the first start after
		// create.
		controller = Robolectric.buildService(GeckoService.class, intent).create().startCommand(0, 1);
		return controller.get();
	}

	private Intent extras(int index, int time, boolean hide) {
		// These keys carry the delay index, the custom seconds and the hide-icon choice, the same
		// names MainActivityTest and the watch tests read from started intents.
		return new Intent(app, GeckoService.class).putExtra("gecko.delay.index", index)
				.putExtra("gecko.delay.time", time).putExtra("gecko.hide.icon", hide);
	}

	private List<View> overlays() {
		ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return windowManager.getViews();
	}

	private FieldSurfaceView field() {
		// Assumes the service adds exactly one overlay, as the first test asserts, and that this
		// overlay holds the field view.
		return (FieldSurfaceView) overlays().get(0).findViewById(R.id.view_Scan);
	}

	private static boolean drawsGecko(FieldSurfaceView field) {
		// drawFrame clears to transparent, so any non-zero pixel is the gecko. Sampling every
		// fourth pixel in each direction checks 120 × 200 = 24000 points instead of 384000.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		field.drawFrame(new Canvas(bitmap));
		for (int y = 0; y < bitmap.getHeight(); y += 4)
			for (int x = 0; x < bitmap.getWidth(); x += 4)
				if (bitmap.getPixel(x, y) != 0)
					return true;
		return false;
	}

	private static MessageEvent message(final String path) {
		// Only getPath varies; the other methods return 0 or null.
		return new MessageEvent() {
			public int getRequestId() { return 0; }
			public String getPath() { return path; }
			public byte[] getData() { return null; }
			public String getSourceNodeId() { return null; }
		};
	}

	@After
	public void destroy() {
		// controller stays null when a test never starts the service, as in delayRule.
		if (controller != null)
			controller.destroy();
	}

	@Test
	public void startShowsNotificationAndOneFullScreenOverlay() {
		// Index 2 with time 3 means a 3 s delay, and hide true must put the transparent icon on
		// the notification.
		GeckoService service = start(extras(2, 3, true));
		assertEquals(128, shadowOf(service).getLastForegroundNotificationId());
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(R.drawable.transparent_icon, notification.icon);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.notification_msg), notification.extras.getString(Notification.EXTRA_TEXT));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("REMOVE_ANTS", false));

		assertEquals(1, overlays().size());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlays().get(0).getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, params.type);
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.height);
		assertEquals(3000, field().getDelayMillis());

		// A second start command to the running service must reuse the overlay, not add another.
		controller.startCommand(0, 2);
		assertEquals(1, overlays().size());
	}

	@Test
	public void withoutExtrasTheDefaultsHold() {
		// A null intent carries no extras, so the service falls back to index 1 (the 10 s delay)
		// and to the launcher icon.
		GeckoService service = start(null);
		assertEquals(R.drawable.ic_launcher, shadowOf(service).getLastForegroundNotification().icon);
		assertEquals(10000, field().getDelayMillis());
	}

	@Test
	public void stopRemovesOverlayAndNotificationAndALaterStartBuildsAFreshOne() {
		GeckoService service = start(extras(0, 0, false));
		View first = overlays().get(0);
		// Destroying must remove the overlay and end the foreground state; a new start must then
		// build a different view instance.
		controller.destroy();
		assertTrue(overlays().isEmpty());
		assertTrue(shadowOf(service).isForegroundStopped());
		start(extras(0, 0, false));
		assertEquals(1, overlays().size());
		assertNotSame(first, overlays().get(0));
	}

	@Test
	public void geckoShowsAfterTheDelayAndWalksOnTheScreen() throws Exception {
		start(extras(2, 1, false));
		FieldSurfaceView field = field();
		// Called by hand so that showTime is set 1 s ahead; the frame drawn right afterwards must
		// still be empty.
		field.surfaceCreated(field.getHolder());
		assertFalse(drawsGecko(field));
		// 1100 ms passes the 1000 ms delay with a 100 ms margin.
		Thread.sleep(1100);
		assertTrue(drawsGecko(field));
		float x = field.x, y = field.y;
		// 200 more frames, each moving the gecko up to 4 pixels, must all draw it and keep its
		// centre inside the 480 × 800 bitmap.
		for (int i = 0; i < 200; i++) {
			assertTrue(drawsGecko(field));
			assertTrue(field.x >= 0 && field.x <= 480 && field.y >= 0 && field.y <= 800);
		}
		assertTrue(x != field.x || y != field.y);
		// Stops the draw thread that surfaceCreated started.
		field.surfaceDestroyed(field.getHolder());
	}

	@Test
	public void delayRule() {
		FieldSurfaceView field = new FieldSurfaceView(app, null);
		// delayTime counts only for index 2, so 99 is ignored for indexes 0 and 1.
		field.setDelay(0, 99);
		assertEquals(0, field.getDelayMillis());
		field.setDelay(1, 99);
		assertEquals(10000, field.getDelayMillis());
		field.setDelay(2, 7);
		assertEquals(7000, field.getDelayMillis());
	}

	@Test
	public void atAnEdgeTheGeckoTurnsBackInside() {
		FieldSurfaceView field = new FieldSurfaceView(app, null);
		// From x 0 with heading π the step would reach -4, so x is clamped to about 0 and the
		// heading must point right. A random turn may come first, hence the tolerance of 4 and the
		// check on the heading's sign only.
		field.x = 0;
		field.y = 400;
		field.heading = (float) Math.PI;
		field.step(480, 800);
		assertEquals(0, field.x, 4);
		assertTrue(Math.cos(field.heading) > 0);
		field.x = 240;
		// At the bottom edge heading down, nextY 804 is clamped and the heading must turn upward.
		field.y = 800;
		field.heading = (float) (Math.PI / 2);
		field.step(480, 800);
		assertTrue(field.y <= 800);
		assertTrue(Math.sin(field.heading) < 0);
	}

	@Test
	public void watchButtonStartsTheGeckoAtOnceWhenOverlaysAreAllowed() {
		WearMessageListenerService listener = Robolectric.setupService(WearMessageListenerService.class);
		ShadowSettings.setCanDrawOverlays(true);
		AppPrefs.setTransparentIcon(app, true);
		// A path that is not the button's starts nothing.
		listener.onMessageReceived(message("/other"));
		assertNull(shadowOf(app).getNextStartedService());
		listener.onMessageReceived(message("/BUTTON_pressed"));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GeckoService.class.getName(), started.getComponent().getClassName());
		// The watch start uses index 0 and time 0, so the gecko appears at once; the hide-icon
		// extra comes from the saved preference.
		assertEquals(0, started.getIntExtra("gecko.delay.index", -1));
		assertEquals(0, started.getIntExtra("gecko.delay.time", -1));
		assertTrue(started.getBooleanExtra("gecko.hide.icon", false));
		assertTrue(AppPrefs.isPressedStart(app));
	}

	@Test
	public void watchButtonWithoutOverlayPermissionOnlyToasts() {
		ShadowSettings.setCanDrawOverlays(false);
		// With overlays not allowed, the button only shows a toast and records no start.
		Robolectric.setupService(WearMessageListenerService.class).onMessageReceived(message("/button_pressed"));
		assertEquals("Start gekon using handheld app first!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(AppPrefs.isPressedStart(app));
	}
}

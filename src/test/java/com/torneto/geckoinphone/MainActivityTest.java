/*
 * Drives MainActivity under Robolectric through its splash, saved settings, promoted apps, overlay
 * permission, delay checks, rate dialog and notification tap. Work posted to the main looper runs
 * only when idle is called, so the helpers idle after setup and after every click. Each activity
 * built is recorded and taken down through pause, stop and destroy after the test.
 */
package com.torneto.geckoinphone;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanex.geckoinphone.AppPrefs;
import com.zenlanex.geckoinphone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

	private ActivityController<MainActivity> build(Intent intent) {
		// setup runs create, start and resume; the controller is kept so that close can end it.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		opened.add(controller);
		idle();
		return controller;
	}

	private MainActivity open() {
		return build(null).get();
	}

	private static void idle() {
		// Runs everything posted to the main looper, including texts posted by LoadingThread and
		// by the timer tasks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void clickStart(MainActivity activity, String delay) {
		((EditText) activity.findViewById(R.id.ed_delay_custom)).setText(delay);
		ArrayList<View> found = new ArrayList<>();
		// The custom field is filled on every click, whichever option is checked. The click goes
		// to the first view whose text contains Start, so an earlier view with that text would
		// receive it instead.
		activity.getWindow().getDecorView().findViewsWithText(found, "Start", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private Intent nextService() {
		return shadowOf(app).getNextStartedService();
	}

	private static int iconOf(MainActivity activity, int id) {
		// Compares the resource id the drawable was created from, not its pixels.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@After
	public void close() {
		for (ActivityController<MainActivity> controller : opened)
			controller.pause().stop().destroy();
	}

	@Test
	public void splashShowsTipAndLoadingTextAndEndsOnceAdAnsweredAndMinimumPassed() throws Exception {
		MainActivity activity = open();
		View splash = activity.findViewById(R.id.view_loading);
		// After 1 s the splash must still show one of the loading frames; by 3.7 s the test
		// expects the ad answer and the minimum time to be over and the splash gone.
		Thread.sleep(1000);
		idle();
		assertTrue(Arrays.asList(MainActivity.loadingFrames).contains(text(activity, R.id.txt_loading)));
		assertEquals(View.VISIBLE, splash.getVisibility());
		Thread.sleep(2700);
		idle();
		assertEquals(View.GONE, splash.getVisibility());
		// A second activity must show a different tip from the first.
		assertNotEquals(text(activity, R.id.txt_tip), text(open(), R.id.txt_tip));
	}

	@Test
	public void loadingTimeoutEndsTheSplash() {
		MainActivity activity = open();
		// Called directly on the test thread; it only posts, so idle must run before the splash is
		// hidden.
		new LoadingTimeoutTask(activity).run();
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.view_loading).getVisibility());
	}

	@Test
	public void delayChoiceAndHideIconAreSavedAndShownAgain() {
		MainActivity activity = open();
		activity.findViewById(R.id.rg_10sec).performClick();
		activity.findViewById(R.id.checkbox_noticon).performClick();
		// Saved straight into preferences to check that a new activity reads the custom delay back
		// into its field.
		AppPrefs.setCustomDelay(app, 42);
		MainActivity again = open();
		assertTrue(((android.widget.RadioButton) again.findViewById(R.id.rg_10sec)).isChecked());
		assertTrue(((android.widget.CheckBox) again.findViewById(R.id.checkbox_noticon)).isChecked());
		assertEquals("42", text(again, R.id.ed_delay_custom));
	}

	@Test
	public void promotedAppsLeaveOutInstalledOpenTheStoreAndRotate() {
		PackageInfo unicorn = new PackageInfo();
		unicorn.packageName = "com.just4funmobile.unicornonscreen";
		// The installed package must be left out, so the first slot shows another app and a tap
		// opens that app's store page.
		shadowOf(app.getPackageManager()).installPackage(unicorn);
		ActivityController<MainActivity> controller = build(null);
		MainActivity activity = controller.get();
		assertEquals(R.drawable.apps_207, iconOf(activity, R.id.othergames_1));
		assertEquals(R.drawable.apps_4, iconOf(activity, R.id.othergames_4));
		activity.findViewById(R.id.othergames_1).performClick();
		assertEquals("market://details?id=com.just4funmobile.dogonscreen",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// Backdating the saved rotation time by 121 s makes the next resume rotate the promoted
		// apps, which moves a new icon into the first slot.
		app.getSharedPreferences("geckoinphone.shared.name", 0).edit()
				.putLong("geckoinphone.othergamesrotationtime", System.currentTimeMillis() - 121000).commit();
		controller.pause().resume();
		assertEquals(R.drawable.apps_201, iconOf(activity, R.id.othergames_1));
	}

	@Test
	public void withoutOverlayPermissionAsksAndOffersRetry() {
		ShadowSettings.setCanDrawOverlays(false);
		MainActivity activity = open();
		clickStart(activity, "5");
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// 777 is the request code the activity uses for the overlay settings screen.
		assertEquals(777, request.requestCode);
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());

		// A cancelled result counts as a denial and must bring up the explanation dialog, whose
		// positive button asks again.
		shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_CANCELED, null);
		assertEquals(app.getString(R.string.permission_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(777, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertNull(nextService());
	}

	@Test
	public void customDelayStartsTheServiceWithItsExtrasAndCloses() {
		ShadowSettings.setCanDrawOverlays(true);
		MainActivity activity = open();
		activity.findViewById(R.id.rg_custom).performClick();
		activity.findViewById(R.id.checkbox_noticon).performClick();
		// 600 is accepted here while 601 is refused in the next test, so 600 seconds is the
		// largest custom delay.
		clickStart(activity, "600");
		Intent started = nextService();
		assertEquals(GeckoService.class.getName(), started.getComponent().getClassName());
		// Index 2 is the custom option, and the activity finishes once the service has been
		// started.
		assertEquals(2, started.getIntExtra("gecko.delay.index", -1));
		assertEquals(600, started.getIntExtra("gecko.delay.time", -1));
		assertTrue(started.getBooleanExtra("gecko.hide.icon", false));
		assertTrue(AppPrefs.isPressedStart(app));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void invalidDelaysStartNothingAndTheThirdMissResetsTo15() {
		ShadowSettings.setCanDrawOverlays(true);
		// Marking the app rated keeps the rate dialog away, so the error dialog is the only one
		// shown.
		AppPrefs.setRated(app);
		MainActivity activity = open();
		// A non-number, a negative number and a value above 600 must each start nothing and show
		// the error message.
		for (String delay : new String[] { "abc", "-1", "601" }) {
			clickStart(activity, delay);
			assertNull(nextService());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(app.getString(R.string.incorrect_customdelay_msg), shadowOf(dialog).getMessage());
			dialog.dismiss();
		}
		// After the third bad entry both the field and the saved delay fall back to 15, and the
		// activity stays open.
		assertEquals("15", text(activity, R.id.ed_delay_custom));
		assertEquals(15, AppPrefs.getCustomDelay(app));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void rateDialogComesOnALaterStartAtMostEveryFiveMinutes() {
		ShadowSettings.setCanDrawOverlays(true);
		// The first start on fresh preferences goes straight to the service.
		clickStart(open(), "5");
		assertNotNull(nextService());

		// The next start shows the rate dialog instead, and only its negative button starts the
		// service.
		clickStart(open(), "5");
		assertNull(nextService());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(nextService());
		assertFalse(AppPrefs.isRated(app));

		// Right after that answer no dialog comes, since it shows at most once every five minutes.
		clickStart(open(), "5");
		assertNotNull(nextService());
	}

	@Test
	public void rateYesMarksRatedOpensOwnStorePageAndStarts() {
		ShadowSettings.setCanDrawOverlays(true);
		// Marking an earlier run makes this first start show the rate dialog.
		AppPrefs.markRunAtLeastOnce(app);
		MainActivity activity = open();
		clickStart(activity, "5");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppPrefs.isRated(app));
		// Yes must open the store page for the app's own package name and also start the service.
		assertEquals("market://details?id=com.zenlanex.geckoinphone",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertNotNull(nextService());
	}

	@Test
	public void notificationTapStopsTheRunningServiceOnce() {
		// With the pressed-start flag set, the service counts as running, so the tap intent must
		// stop it and clear the flag.
		AppPrefs.setPressedStart(app, true);
		ActivityController<MainActivity> controller = build(
				new Intent(app, MainActivity.class).putExtra("REMOVE_ANTS", true));
		assertEquals(GeckoService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(AppPrefs.isPressedStart(app));

		AppPrefs.setPressedStart(app, true);
		// Delivering the same intent again with the flag set once more must not stop anything a
		// second time.
		controller.newIntent(controller.get().getIntent());
		assertNull(shadowOf(app).getNextStoppedService());
	}
}

/*
 * Runs GDPRCheckActivity under Robolectric with the network country set on the TelephonyManager
 * shadow, and checks what it stores, shows and starts. Outside the GDPR region it saves
 * COME_FROM_NONE_EU without a dialog. Inside the region it shows a ConsentDialog whose buttons
 * save an explicit answer, and a stored remove-ads purchase skips the whole check. Every path is
 * expected to end by starting MainActivity in a cleared new task. Each open runs setup and then a
 * main-looper idle, and @After tears down every controller opened.
 */
package com.zenlanex.geckoinphone.gdpr;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.torneto.geckoinphone.MainActivity;
import com.zenlanex.geckoinphone.R;
import com.zenlanex.geckoinphone.billing.BillingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GDPRCheckActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds every controller, including second openings in one test, so that close() can pause,
	 * stop and destroy each one.
	 */
	private final List<ActivityController<GDPRCheckActivity>> opened = new ArrayList<>();

	private GDPRCheckActivity open(String networkCountry) {
		// The country must be set before setup(), because the whole lifecycle up to resume runs
		// inside that call.
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setNetworkCountryIso(networkCountry);
		ActivityController<GDPRCheckActivity> controller = Robolectric.buildActivity(GDPRCheckActivity.class).setup();
		opened.add(controller);
		// Runs the callbacks posted to the main looper during setup, which never run inside the
		// setup call itself.
		idle();
		return controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertWentToSettings(Activity gate) {
		Intent next = shadowOf(gate).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The mask keeps only these two flags, so other flags the gate adds don't matter, but both
		// must be set. A start with NEW_TASK alone gives 0x10000000 after masking, not the
		// expected 0x10008000.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
				next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}

	private static ConsentDialog consentDialog() {
		// The newest dialog shown anywhere in the test. It is null if none was shown, and the cast
		// throws ClassCastException if it is some other dialog.
		return (ConsentDialog) ShadowDialog.getLatestDialog();
	}

	@After
	public void close() {
		for (ActivityController<GDPRCheckActivity> controller : opened)
			controller.pause().stop().destroy();
	}

	@Test
	public void outsideTheGdprRegionSavesNoneEuAndGoesOn() throws Exception {
		GDPRCheckActivity gate = open("us");
		// After a real-time wait of over a second and an idle, the loading text is read. Any entry
		// of the loading_txt array is accepted, not one in particular.
		Thread.sleep(1100);
		idle();
		String loading = ((TextView) gate.findViewById(R.id.txt_loading_gdpr)).getText().toString();
		assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.loading_txt)).contains(loading));
		// No dialog is ever shown for a country outside the region.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(ConsentAnswer.COME_FROM_NONE_EU, GDPRCheckActivity.getConsentAnswer(app));
		assertTrue(GDPRCheckActivity.hasConsent(app));
		assertFalse(GDPRCheckActivity.readGdprCountry(app));
		assertWentToSettings(gate);
		// A timeout already running when MoPub answered takes no second step.
		gate.new MopubTimeoutTask().run();
		// Null means the timeout started nothing more, so MainActivity was started only once.
		assertNull(shadowOf(gate).getNextStartedActivity());
	}

	@Test
	public void inTheRegionAgreeIsSavedAndLaterOpeningsSkipTheDialog() {
		GDPRCheckActivity gate = open("DE");
		// The country is given as "DE" here and "de" below, and both count as in the region.
		assertTrue(GDPRCheckActivity.readGdprCountry(app));
		ConsentDialog dialog = consentDialog();
		assertTrue(dialog.isShowing());
		// While the dialog waits for an answer, nothing is started.
		assertNull(shadowOf(gate).getNextStartedActivity());
		// The message resource is compared after Html.fromHtml, so its markup must be rendered,
		// not shown as raw tags. toString() drops the styling before the comparison.
		assertEquals(Html.fromHtml(app.getString(R.string.gdpr_consent_msg)).toString(),
				((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		assertEquals(app.getString(R.string.gdpr_consent_decline_msg),
				((TextView) dialog.findViewById(R.id.dialog_msg_bottom)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_btn_cancel).getVisibility());
		// The OK button must both close the dialog and save EXPLICITLY_YES before the gate moves
		// on.
		dialog.findViewById(R.id.dialog_btn_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(ConsentAnswer.EXPLICITLY_YES, GDPRCheckActivity.getConsentAnswer(app));
		assertWentToSettings(gate);

		GDPRCheckActivity again = open("de");
		// The latest dialog is still the first one, so the second opening showed none, because a
		// saved answer skips the dialog.
		assertSame(dialog, consentDialog());
		assertWentToSettings(again);
	}

	@Test
	public void disagreeIsSavedWithoutConsentAndResetAsksAgain() {
		GDPRCheckActivity gate = open("fr");
		// Declining is saved as an answer without consent, yet the gate still goes on to
		// MainActivity.
		consentDialog().findViewById(R.id.dialog_btn_cancel).performClick();
		assertEquals(ConsentAnswer.EXPLICITLY_NO, GDPRCheckActivity.getConsentAnswer(app));
		assertFalse(GDPRCheckActivity.hasConsent(app));
		assertWentToSettings(gate);

		ConsentDialog answered = consentDialog();
		GDPRCheckActivity.resetConsent(app);
		open("fr");
		// A new ConsentDialog instance proves that resetConsent cleared the saved answer and the
		// dialog was asked again.
		assertNotSame(answered, consentDialog());
		assertTrue(consentDialog().isShowing());
	}

	@Test
	public void aRemoveAdsPurchaseSkipsTheWholeCheck() {
		// A purchase time one second in the past is stored before the gate is built, with the
		// country inside the region.
		BillingManager.setPurchaseSuccessTime(app, System.currentTimeMillis() - 1000);
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("de");
		// A finish in onCreate goes straight to onDestroy.
		GDPRCheckActivity gate = Robolectric.buildActivity(GDPRCheckActivity.class).create().get();
		idle();
		assertTrue(gate.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
		// Skipping the check writes no consent answer, so it stays UNKNOWN.
		assertEquals(ConsentAnswer.UNKNOWN, GDPRCheckActivity.getConsentAnswer(app));
		assertWentToSettings(gate);
	}
}

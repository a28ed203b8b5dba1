/*
 * Launch screen that decides whether GDPR applies, asks for consent when it does and no usable
 * answer is stored, then starts MainActivity. onCreate first guesses the region from the phone's
 * country code and then starts MoPub. Whichever of MoPub's init callback or a 5-second timer runs
 * first under the activity lock decides the path, and MoPub's gdprApplies value overrides the
 * guess when it has one. The region flag and consent answer live in a private SharedPreferences
 * file, and the static readers expose them to other screens.
 */
package com.zenlanex.geckoinphone.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.zenlanex.geckoinphone.DebugLog;
import com.torneto.geckoinphone.MainActivity;
import com.zenlanex.geckoinphone.R;
import com.zenlanex.geckoinphone.billing.BillingManager;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Launch gate. It settles the GDPR status, asks for consent when needed, and then always moves on
 * to MainActivity.
 */
public class GDPRCheckActivity extends Activity implements ConsentCallback {

	/**
	 * Holds the most recently built dialog; it is static so the static builder can assign it.
	 */
	private static ConsentDialog consentDialog;

	String[] loadingTexts;
	Timer loadingTimer, mopubTimer;
	TextView loadingText;
	/**
	 * mopubTimedOut and mopubAnswered are written only under the activity lock, so at most one of
	 * the init callback and the timeout task goes on to route the user.
	 */
	boolean inGdprRegion = false, mopubTimedOut = false, mopubAnswered = false;
	
	private static final String[] GDPR_COUNTRIES = { "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it", "lv",
			"lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "gb" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gdprcheck);
		// Users who paid to remove ads skip the whole check: MainActivity starts and this activity
		// finishes without touching MoPub or the stored answer.
		if( BillingManager.hasPurchasedRemoveAds(this)){
			continueToApp();
			finish();
			return;
		}

		loadingTexts = getResources().getStringArray(R.array.loading_txt);
		loadingText = (TextView) findViewById(R.id.txt_loading_gdpr);
		this.inGdprRegion = isGdprCountry();
		this.saveGdprCountry(this, inGdprRegion );
		DebugLog.log( "Are we are in GDPR country?="+this.inGdprRegion);

		initMopub();
	}

	class LoadingTextTask extends TimerTask {
		/**
		 * Starts at -1 so the first tick shows entry 0; with three texts the ticks show 0, 1, 2, 0
		 * and so on. It changes only inside the UI-thread runnable.
		 */
		private int i = -1;

		@Override
		public void run() {

			runOnUiThread(new Runnable() {
				public void run() {
					if (++i > loadingTexts.length - 1)
						i = 0;
					loadingText.setText(loadingTexts[i]);
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new Timer is needed on each start because onStop cancels the previous one, and a
		// cancelled Timer rejects further schedules.
		loadingTimer = new Timer();
		loadingTimer.schedule(new LoadingTextTask(), 500, 500);
	}
	@Override
	protected void onStop() {
		if(loadingTimer!=null)
			loadingTimer.cancel();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mopubTimer!=null)
			mopubTimer.cancel();
		mopubTimer = null;
	}

	@Override
	public void onBackPressed() {
		// back navigation disabled
	}

	private boolean isGdprCountry(){
		String country = getUserCountry( this );
		if (country != null) {
			for ( int i=0;i<GDPR_COUNTRIES.length; i++){
				// The code must already be lowercase to match, which getUserCountry provides; a
				// null country counts as outside the region.
				if(country.compareTo(GDPR_COUNTRIES[i])==0)
					return true;
			}
		}
		return false;
	}
	private void initMopub( ) {
		if (!MoPub.isSdkInitialized()) {
			DebugLog.log("Initializing mopub...");
			final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getString(R.string.mopub_banner_phone_id)).build();
			MoPub.initializeSdk(this, sdkConfiguration, new SdkInitializationListener() {
				@Override
				public void onInitializationFinished() {
					onMopubInitialized( );
				}
			});

			mopubTimer = new Timer();
			// Whichever finishes first wins, under the activity's lock. A timeout sets mopubTimedOut,
			// and onMopubInitialized then does nothing; an answer sets mopubAnswered, and the
			// timeout then does nothing.
			mopubTimer.schedule(new MopubTimeoutTask(), 5000);
		} else {
			DebugLog.log("Mopub already initialized.");
			// With MoPub already running there is no timer, so routing happens at once on the
			// calling thread.
			onMopubInitialized( );
		}
	}

	private synchronized void onMopubInitialized(){
		if (!mopubTimedOut) {
			mopubAnswered = true;
			if (mopubTimer != null)
				mopubTimer.cancel();
			final PersonalInfoManager manager = MoPub.getPersonalInformationManager();
			// gdprApplies returns a Boolean that is null while MoPub cannot yet tell; in that case
			// the telephony guess from onCreate stands and is not saved again.
			if (manager.gdprApplies() != null) {
				boolean inGdpr=manager.gdprApplies();
				DebugLog.log( "Are we are in GDPR country by Mopub? "+inGdpr);
				this.inGdprRegion = inGdpr;
				this.saveGdprCountry(this, inGdprRegion );
			}
			if (inGdprRegion) {
				handleGdprUser();
			} else {
				handleNonEuUser();
			}
		}
	}

	private void handleNonEuUser(){
		saveConsentAnswer(this, ConsentAnswer.COME_FROM_NONE_EU);
		continueToApp();
	}
	private void handleGdprUser(){
		DebugLog.log( "We are in GDPR country for sure! Cheecking consent="+getConsentAnswer(this));
		int answer = getConsentAnswer(this);
		// A stored non-EU answer also brings up the dialog, because it was recorded when the user
		// was routed as non-EU and carries no consent choice.
		if(answer == ConsentAnswer.UNKNOWN || answer == ConsentAnswer.COME_FROM_NONE_EU){
			showConsentDialog(this, this);
		} else {
			continueToApp();
		}
	}


	public static void showConsentDialog(final Activity activity, final ConsentCallback callback) {
		// The timeout task calls this from a Timer thread, so there the build is posted to the UI
		// thread; on the main thread it runs directly.
		if ( Looper.myLooper() == Looper.getMainLooper()) {
			buildConsentDialog(activity, callback);
		} else{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					buildConsentDialog(activity, callback);
				}
			});}

		DebugLog.log( "Building GDPR dialog...");
	}

	private static void buildConsentDialog(final Activity activity,
										   final ConsentCallback callback) {
		consentDialog = new ConsentDialog(activity);
		consentDialog.setAgreeButton(activity.getString(R.string.gdpr_dialog_button_agree ),

				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callback.onConsentAnswer(ConsentAnswer.EXPLICITLY_YES);

					}
				});

		consentDialog.setDisagreeButton(activity.getString(R.string.gdpr_dialog_button_disagree),

				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callback.onConsentAnswer(ConsentAnswer.EXPLICITLY_NO);

					}
				});
		consentDialog.setMessages(activity.getString(R.string.gdpr_consent_msg), activity.getString(R.string.gdpr_consent_decline_msg));
		
		DebugLog.log("GDPR dialog show...");
		// Skips showing when the activity is already finishing, since its window may be going
		// away.
		if(!activity.isFinishing())
			consentDialog.show();
	}

	@Override
	public void onConsentAnswer(int consent) {
		// Stores whichever button was pressed and then leaves for MainActivity either way; the
		// dialog dismisses itself after this callback returns.
		saveConsentAnswer(this,consent);
		PersonalInfoManager manager = MoPub.getPersonalInformationManager();
		if(manager!=null)
			manager.revokeConsent();
		continueToApp();

	}


	private void continueToApp() {
		DebugLog.log("continuing to app...");
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK with CLEAR_TASK finishes the task's existing activities, this gate included, so
		// pressing back in MainActivity does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);

		startActivity(intent);

	}

	class MopubTimeoutTask extends TimerTask {
		@Override
		public void run() {
			DebugLog.log( "Initializing mopub timeout... We are not checking gdpr country from mopub.");
			synchronized (GDPRCheckActivity.this) {
				if (mopubAnswered)
					return;
				mopubTimedOut = true;
			}
			// Runs on the Timer thread after leaving the lock; the decision is already fixed by
			// mopubTimedOut, and inGdprRegion still holds the telephony guess.
			if (inGdprRegion) {
				handleGdprUser();
			} else {
				handleNonEuUser();
			}
		}
	}
	
	public static String getUserCountry(Context context) {
		try {
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			// CDMA phones read the SIM's country and other phones the registered network's
			// country. Only a two-letter code counts, lowercased with Locale.US so the default
			// locale cannot change its letters. Any exception or missing code yields null.
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) { // device
																			// is
																			// CDMA

				if (simCountry != null && simCountry.length() == 2) { // SIM
																		// country
																		// code
																		// is
																		// available

					DebugLog.log("User country by simCountry="+ simCountry.toLowerCase(Locale.US));
					return simCountry.toLowerCase(Locale.US);

				}
			} else { // device is not CDMA
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network
																				// country
																				// code
																				// is
																				// available
					DebugLog.log("User country by networkCountry="+ networkCountry.toLowerCase(Locale.US));
					return networkCountry.toLowerCase(Locale.US);

				}
			}
		} catch (final Exception e) {
		}
		return null;
	}

	private void saveGdprCountry( Context context, boolean isGdprCountry ){
		SharedPreferences sharedPrefs = context.getSharedPreferences("shared_gdpr_info_geckoinphone", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("shared_gdpr_info.isgdprcountry", isGdprCountry);
		editor.commit();
	}
	public static boolean readGdprCountry( Context context ){
		return context.getSharedPreferences("shared_gdpr_info_geckoinphone", Context.MODE_PRIVATE).getBoolean("shared_gdpr_info.isgdprcountry", false);
	}
	private void saveConsentAnswer(Context context, int consentAnswer) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("shared_gdpr_info_geckoinphone", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("shared_gdpr_info.consentAnswer", consentAnswer);
		// The answer's time is saved alongside it; resetConsent clears only the answer and leaves
		// this time in place.
		editor.putLong("shared_gdpr_info.consentAnswer_time", System.currentTimeMillis());
		DebugLog.log("Saving in memory consent answer="+ ConsentAnswer.answerName(consentAnswer));
		editor.commit();
	}
	
	public static int getConsentAnswer(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("shared_gdpr_info_geckoinphone", Context.MODE_PRIVATE);
		DebugLog.log("Getting from memory consent answer="+ConsentAnswer.answerName(sharedPrefs.getInt("shared_gdpr_info.consentAnswer", ConsentAnswer.UNKNOWN)));
		// Defaults to UNKNOWN when no answer is stored, which makes the gate show the dialog in a
		// GDPR region.
		return sharedPrefs.getInt("shared_gdpr_info.consentAnswer", ConsentAnswer.UNKNOWN);
	}
	public static boolean hasConsent( Context context ){
		int answer = getConsentAnswer(context);
		// Consent counts as given for an explicit yes or for a user routed as non-EU; UNKNOWN and
		// EXPLICITLY_NO both return false.
		if(answer == ConsentAnswer.EXPLICITLY_YES || answer == ConsentAnswer.COME_FROM_NONE_EU)
			return true;
		return false;
	}
	public static void resetConsent( Context context ){
		SharedPreferences sharedPrefs = context.getSharedPreferences("shared_gdpr_info_geckoinphone", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("shared_gdpr_info.consentAnswer", ConsentAnswer.UNKNOWN);
		editor.commit();
	}

}

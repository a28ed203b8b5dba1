/*
 * Settings and launch screen for the overlay service. It shows a splash with a rotating tip while
 * banner and interstitial ads load. The Start button checks the overlay permission on Android M
 * and later, may show a rating prompt, and then startGecko validates the custom delay, starts
 * GeckoService and closes the activity. When it is opened from the service notification with
 * REMOVE_ANTS, it stops the service and tries to show the interstitial before hiding the splash.
 * The splash stays at least 3.5 seconds once an ad callback arrives, and the service is given 10
 * seconds of load time.
 */
package com.torneto.geckoinphone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenlanex.geckoinphone.AppPrefs;
import com.zenlanex.geckoinphone.DebugLog;
import com.zenlanex.geckoinphone.R;
import com.zenlanex.geckoinphone.model.AppListHelper;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

import java.util.Timer;

public class MainActivity extends Activity implements InterstitialAdListener, BannerAdListener {

	
	/**
	 * One tip is shown per splash, chosen by AppPrefs.nextTipCounter with the array length as the
	 * bound.
	 */
	private static final String[] tips=new String[]{"The are more than 1,5k gecko species in the world",
					"Gecko is a type of lizard from the Gekkonidae family",
					"On average a gecko will live up to 10 years",
					"The largest gecko is Delcourt's giant gecko with almost 60cm of length (23.6 in)",
					"The Ptychozoon is called Flying Gecko or the Parachute Gecko and he can 'fly' up yo 60 m. (196 feets)",
					"The only material geckos cannot stick to is Teflon"						
					};
	
	/**
	 * Indexed by AppPrefs.getDelay, so the stored index must be 0–2.
	 */
	public static final int[] radioButtonIds=new int[]{R.id.rg_immediately,
		R.id.rg_10sec,
		R.id.rg_custom};
	
	static final String[] loadingFrames=new String[]{
		"Loading",
		"Loading .",
		"Loading ..",
		"Loading ..."
	};

	
	/**
	 * Passed to AppListHelper.init in onCreate.
	 */
	final int[] otherGameIds=new int[]{
		R.id.othergames_1,
		R.id.othergames_2,
		R.id.othergames_3,
		R.id.othergames_4
	};
	
	RadioGroup delayGroup;
	EditText customDelayInput;
	AnimationThread animator;
	LoadingThread loadingThread;
	Handler mainHandler=new Handler(Looper.getMainLooper());
	Timer timer;
	/**
	 * Set true in onResume and false in onPause; hideSplashAfterMinimum acts only while it is
	 * true.
	 */
	boolean visible=false;
	
	private MoPubView bannerView;
	private MoPubInterstitial interstitial;
	/**
	 * True only for a launch from the notification; it decides whether the interstitial or the
	 * banner drives hiding the splash.
	 */
	private boolean removeAnts;

	/**
	 * Stops the service only when the start flag is set. It then clears both the flag and the
	 * extra, so handling the same intent again does not repeat the stop.
	 */
	private void handleIntent(final Intent intent) {
		removeAnts=false;
		Bundle extras;
		if ((extras = intent.getExtras()) != null) {
			removeAnts = extras.getBoolean("REMOVE_ANTS");
			if (removeAnts) {
				if (AppPrefs.isPressedStart(this)){
					intent.removeExtra("REMOVE_ANTS");
					stopGeckoService();
					AppPrefs.setPressedStart(this,false);
				}
			}
		}
	}
	
	private int invalidAttempts=0;
	
	/**
	 * Accepts whole numbers 0 to 600. For example, "abc" or "700" goes to the invalid-delay
	 * dialog, while "30" is stored and sent to the service.
	 */
	final void startGecko() {
		String delayValue=customDelayInput.getText().toString().trim();
		boolean success=true;
		try{
			int val=Integer.parseInt(delayValue);
			if (val<0 || val>600)
				throw new Exception();
			// Stored before the intent is built, because the extras read the delay back from
			// AppPrefs.
			AppPrefs.setCustomDelay(this, val);
		}catch(Exception ex){
			showInvalidDelayDialog();
			success=false;
		}
		
		if (success){
			invalidAttempts=0;
			Intent i=new Intent(this,GeckoService.class);
			i.putExtra("gecko.delay.index",AppPrefs.getDelay(this));
			i.putExtra("gecko.delay.time",AppPrefs.getCustomDelay(this));
			i.putExtra("gecko.hide.icon", AppPrefs.isTransparentIcon(this));
			startService(i);
			AppPrefs.setPressedStart(this,true);
			// The activity closes once the service is started.
			finish();
		}

	}
	
	/**
	 * The first two invalid entries only show the dialog. The third also resets the field and the
	 * stored delay to 15 and restarts the count. The dialog shows each time.
	 */
	private void showInvalidDelayDialog(){
		if (++invalidAttempts>2){
			customDelayInput.setText("15");
			AppPrefs.setCustomDelay(this, 15);
			invalidAttempts=0;
		}
		showDialog(1);
	}
	
	private void stopGeckoService(){
		Intent intent = new Intent(this, GeckoService.class);
		stopService(intent);
	}

	/**
	 * Request code 777 is the one onActivityResult waits for.
	 */
	@TargetApi(23)
	final void checkOverlayPermission(){
		if (!Settings.canDrawOverlays(this)){
			startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" +  getPackageName())), 777);
		}else{
			maybeRateOrStart();
		}
	}

	/**
	 * The rating prompt appears only after a first run, while not yet rated, and more than 300,000
	 * ms (5 minutes) after the stored time. Saving the time first keeps it away for the next 5
	 * minutes. A tap that shows the prompt does not start the service.
	 */
	private void maybeRateOrStart(){
		if (AppPrefs.hasRunAtLeastOnce(this) && !AppPrefs.isRated(this)
				&& System.currentTimeMillis()-AppPrefs.getRatedTime(this)>5*60*1000){
			AppPrefs.setRatedTime(this);
			showDialog(2);
		}else{
			startGecko();
			AppPrefs.markRunAtLeastOnce(this);
		}
	}


	@Override
	@TargetApi(23)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The permission is tested again itself; resultCode is not used.
		if (requestCode==777){
			if (!Settings.canDrawOverlays(this)){
				showDialog(3);
			}else{
				maybeRateOrStart();
			}
		}
	}

	/**
	 * Overlay permission exists as a runtime setting only from M on, so older versions skip
	 * straight to the rate-or-start step.
	 */
	public void onClick_StartSpr(View v) {
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			checkOverlayPermission();
		}else{
			maybeRateOrStart();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		bannerView=(MoPubView)findViewById(R.id.adview);
		bannerView.setBannerAdListener(this);
		bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		bannerView.loadAd();
		interstitial = new MoPubInterstitial(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitial.setInterstitialAdListener(this);


		// Must come before showLoading, which loads the interstitial only when removeAnts is
		// already true.
		handleIntent(getIntent());
		showLoading();


		delayGroup=(RadioGroup) findViewById(R.id.rg_group);
		delayGroup.check(radioButtonIds[AppPrefs.getDelay(this)]);
		delayGroup.setOnCheckedChangeListener(new DelayRadioListener(this));
		customDelayInput=(EditText) findViewById(R.id.ed_delay_custom);
		customDelayInput.setText(""+AppPrefs.getCustomDelay(this));
		CheckBox noticonCheckbox=(CheckBox) findViewById(R.id.checkbox_noticon);
		noticonCheckbox.setChecked(AppPrefs.isTransparentIcon(this));
		noticonCheckbox.setOnCheckedChangeListener(new NoticonCheckListener(this));
		
		AppListHelper.init(this, otherGameIds);				
	}

	/**
	 * Ids 1 to 3 are the invalid-delay, rating and missing-permission dialogs requested elsewhere
	 * in this class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id){
		case 1:
			builder.setTitle(R.string.incorrect_customdelay)
				.setIcon(R.drawable.ic_launcher)
				.setMessage(R.string.incorrect_customdelay_msg)
				.setPositiveButton(R.string.ok, null);
			dialog=builder.create();
			break;
			
		case 2:
			builder.setTitle(R.string.app_name)
				.setIcon(R.drawable.ic_launcher)
				.setMessage(R.string.ratemsg)
				.setPositiveButton(R.string.rateok, new RateYesListener(this))
				.setNegativeButton(R.string.rateno, new RateNoListener(this));
			dialog=builder.create();
			break;
		case 3:
			builder.setTitle(R.string.no_permission)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.permission_info)
					.setPositiveButton(R.string.permission_again, new PermissionRetryListener(this))
					.setNegativeButton(R.string.permission_cancel, null);
			dialog=builder.create();
			break;
		}		
		return dialog;
		
	}
	
	@Override
	protected void onDestroy() {
		interstitial.destroy();
		bannerView.destroy();
		super.onDestroy();
		// Stops the animation thread started in onResume.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			active=false;
			if (animator!=null){
				animator.interrupt();
				animator=null;
			}
		}
	}

	/**
	 * The interstitial is shown only for a notification launch once it has loaded; otherwise the
	 * splash just hides. Clearing removeAnts afterwards lets banner callbacks drive the splash
	 * again.
	 */
	final void showInterstitialIfReady(){
		if (removeAnts){
			if (interstitial.isReady()){
				interstitial.show();
			}else{
				hideLoading();
			}
		}else{
			hideLoading();
		}
		removeAnts=false;
	}

	/**
	 * Makes the splash last at least 3500 ms. For example, an ad event 1200 ms after showLoading
	 * schedules SplashTimeoutTask in 2300 ms, while one after 4000 ms acts at once. It first
	 * cancels the 10-second timer.
	 */
	private void hideSplashAfterMinimum(){
		if (findViewById(R.id.view_loading).getVisibility()==View.VISIBLE){
			if (visible){
				if (timer!=null){
					timer.cancel();
					timer=null;
				}
				// Clamped at 0 so a clock moved backwards cannot give a negative time.
				float shownTime=Math.max(0,System.currentTimeMillis()-splashStartTime);
				DebugLog.log("Add loaded. Splash still on screen="+shownTime);
				if (shownTime > 3500f){
					showInterstitialIfReady();
					DebugLog.log("Can hide splash now.");
				}else{
					DebugLog.log("Hiding splash in "+(3500f-shownTime));
					timer=new Timer();
					timer.schedule(new SplashTimeoutTask(this),(int) (3500f-shownTime));
				}
			}
			
		}
	}

	private long splashStartTime=0L;
	boolean splashVisible=true;
	/**
	 * Schedules LoadingTimeoutTask 10,000 ms out. splashStartTime is the reference for the 3500 ms
	 * minimum.
	 */
	public void showLoading(){
		if (removeAnts)
			interstitial.load();
		DebugLog.log("Showing loading");
		findViewById(R.id.view_loading).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_tip)).setText(tips[AppPrefs.nextTipCounter(this,tips.length)]);
		loadingThread=new LoadingThread(this);
		loadingThread.start();
		timer=new Timer();
		timer.schedule(new LoadingTimeoutTask(this),10000);
		splashStartTime=System.currentTimeMillis();		
	}

	/**
	 * Later calls find the thread and timer already null and only hide the view again.
	 */
	public void hideLoading(){
		findViewById(R.id.view_loading).setVisibility(View.GONE);
		splashVisible=false;
		if (loadingThread!=null){
			loadingThread.interrupt();
			loadingThread=null;
		}
		if (timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	
	/**
	 * Reached when the notification tap finds this activity already on top.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}
	
	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		DebugLog.log("Interstitial: onInterstitialClicked");
		hideLoading();
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		DebugLog.log("Interstitial: onInterstitialDismissed");
		hideLoading();
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		DebugLog.log("Interstitial: onInterstitialFailed "+errorCode.toString());
		// A failed load is treated like a loaded one; the splash still waits out its minimum, and
		// showInterstitialIfReady then finds nothing ready and hides it.
		hideSplashAfterMinimum();
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		DebugLog.log("Interstitial: onInterstitialLoaded");
		hideSplashAfterMinimum();
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		DebugLog.log("Interstitial: onInterstitialShown");
	}

	@Override
	public void onBannerLoaded(MoPubView banner) {
		DebugLog.log("Banner: onBannerLoaded");
		// For a notification launch, the interstitial callbacks alone decide when the splash goes
		// away.
		if (!removeAnts)
			hideSplashAfterMinimum();
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		DebugLog.log("Banner: onBannerFailed = "+errorCode.toString());
		if (!removeAnts)
			hideSplashAfterMinimum();
	}

	@Override
	public void onBannerClicked(MoPubView banner) {
		DebugLog.log("Banner: onBannerClicked");
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
		DebugLog.log("Banner: onBannerExpanded");
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
		DebugLog.log("Banner: onBannerCollapsed");
	}

	boolean active = true;
	Handler postHandler=new Handler();
	int counter = 0;

	@Override
	public void onPause() {
		super.onPause();
		// Clearing visible before hideLoading keeps a late ad callback from rescheduling the
		// splash while paused.
		visible = false;
		hideLoading();
	}

	@Override
	public void onResume() {
		super.onResume();
		visible = true;
		AppListHelper.showApps(this);
		// Only one animation thread is created; onDestroy nulls it so a new instance can start
		// another.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH && animator == null){
			animator = new AnimationThread(this);
			animator.start();
		}
	}

}

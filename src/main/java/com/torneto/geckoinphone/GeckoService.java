/*
 * Starts a prank overlay and keeps it up while the service runs. Each start command first reads
 * the delay index, delay time and hide-icon extras. It then posts an ongoing foreground
 * notification whose tap reopens MainActivity with REMOVE_ANTS set. Last, it adds a full-screen,
 * non-focusable translucent overlay to the WindowManager, inflated from a layout. The static
 * overlayLayout is the shared guard: while it is non-null, later start commands add neither a
 * second notification nor a second overlay. cleanUp, called from onDestroy, drops the foreground
 * state and removes the overlay, which lets the next start rebuild both.
 */
package com.torneto.geckoinphone;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zenlanex.geckoinphone.DebugLog;
import com.zenlanex.geckoinphone.R;

public class GeckoService extends Service {

	WindowManager windowManager=null;
	/**
	 * Static, so it outlives a single service instance; null means "nothing shown", and both
	 * showNotification and showOverlay test it.
	 */
	private static RelativeLayout overlayLayout;
	
	Notification notification=null;

	/**
	 * These defaults match the ones readExtras falls back to, so a start without extras gives the
	 * same values.
	 */
	private int delayIndex=1;
	private int delayTime=5;
	private boolean hideIcon=false;
	FieldSurfaceView scanView;

	Handler handler; 
	
	/**
	 * Overwrites all three settings from the bundle; a key missing from the bundle resets that
	 * setting to its default rather than keeping the previous value.
	 */
	private void readExtras(Bundle extras){
		delayIndex=extras.getInt("gecko.delay.index", 1);
		delayTime=extras.getInt("gecko.delay.time", 5);
		hideIcon=extras.getBoolean("gecko.hide.icon", false);
	}

	private void showNotification() {
		// Checked before showOverlay sets the field, so only the first start command after a
		// cleanUp posts the notification.
		if (overlayLayout==null){
			NotificationCompat.Builder builder=new NotificationCompat.Builder(this)
					.setSmallIcon(hideIcon ? R.drawable.transparent_icon : R.drawable.ic_launcher)
					.setContentTitle(getResources().getString(R.string.app_name))
					.setContentText(getResources().getString(R.string.notification_msg));
			Intent notificationIntent = new Intent(this, MainActivity.class);
			// The action plus the REMOVE_ANTS extra is what MainActivity.handleIntent reads to
			// stop this service; SINGLE_TOP lets an open MainActivity get it through onNewIntent.
			notificationIntent.setAction("fix_ant");
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.putExtra("REMOVE_ANTS", true);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent).setOngoing(true);

			notification = builder.build();
			// Id 128 is the same notification that stopForeground(true) in cleanUp removes.
			notification.flags|=Notification.FLAG_FOREGROUND_SERVICE;
			startForeground(128, notification);
			DebugLog.log("Starting notification=128");

		}
	}

	/**
	 * Synchronized with cleanUp, so the null check, inflate and addView cannot interleave with
	 * removal.
	 */
	private synchronized void showOverlay(){
		if (overlayLayout==null){
			final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
		            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
		            PixelFormat.TRANSLUCENT
		    );
			params.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_BEHIND;
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			overlayLayout = (RelativeLayout) inflater.inflate(R.layout.activity_ant, null);


			scanView = (FieldSurfaceView) overlayLayout.findViewById(R.id.view_Scan);
			// The delays are handed to the scan view before the overlay is attached to the window.
			scanView.setDelay(delayIndex, delayTime);
			windowManager.addView(overlayLayout, params);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler=new Handler();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		
		DebugLog.log("Service created");
	}

	/**
	 * Whether removeView succeeds or throws, overlayLayout ends up null, so a failed removal never
	 * blocks a later showOverlay.
	 */
	public synchronized void cleanUp(){
		DebugLog.log("Service cleanUp");
		stopForeground(true);
		if (overlayLayout!=null){
			overlayLayout.removeAllViews();
			try {
				windowManager.removeView(overlayLayout);
			} catch (Exception ex) {
				overlayLayout = null;
			}
			overlayLayout=null;
		}
	}

	@Override
	public void onDestroy() {
		DebugLog.log("Service destroyed");
		cleanUp();
		handler=null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Bundle extras;
		// A sticky restart can deliver a null intent; the fields then keep their current values.
		if (intent!=null && (extras=intent.getExtras())!=null){
			readExtras(extras);
		}
		DebugLog.log("Service onStartCommand");	
		
		showNotification();
		showOverlay();
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onStartCommand again.
		return START_STICKY;
	}
}

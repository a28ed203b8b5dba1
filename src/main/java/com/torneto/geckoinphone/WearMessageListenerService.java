/*
 * Starts the overlay service when a paired wearable sends a message on the path "/button_pressed",
 * matched without regard to case; other paths go to the superclass. On Android M and later it
 * starts only if overlay permission was already granted and otherwise shows a toast. The service
 * then gets delay index 0, delay time 0 and the current hide-icon preference, and the start flag
 * is set so the notification can stop it later.
 */
package com.torneto.geckoinphone;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.zenlanex.geckoinphone.AppPrefs;

public class WearMessageListenerService extends WearableListenerService {

    @TargetApi(23)
    private void startGeckoAuto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            startGeckoWithOverlayCheck();
        } else {
            launchGecko();
        }
    }

    @TargetApi(23)
    private void startGeckoWithOverlayCheck() {
        // A background service cannot ask for the permission, so the handheld app must have been
        // granted it earlier.
        if (!Settings.canDrawOverlays(WearMessageListenerService.this)){
            Toast.makeText(WearMessageListenerService.this, "Start gekon using handheld app first!", Toast.LENGTH_LONG).show();
        } else {
            launchGecko();
        }
    }

    private void launchGecko() {
        Intent i = new Intent(WearMessageListenerService.this, GeckoService.class);
        i.putExtra("gecko.delay.index", 0);
        i.putExtra("gecko.delay.time", 0);
        i.putExtra("gecko.hide.icon", AppPrefs.isTransparentIcon(WearMessageListenerService.this));
        startService(i);
        // Setting this flag lets MainActivity.handleIntent stop the service when the notification
        // is tapped.
        AppPrefs.setPressedStart(WearMessageListenerService.this, true);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equalsIgnoreCase("/button_pressed")) {
            startGeckoAuto();
        } else
            super.onMessageReceived(messageEvent);
    }

}

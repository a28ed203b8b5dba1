/*
 * The onCreate override hands the application context to WalletUtils and calls Utils.startPOA. It
 * then loads android.os.AsyncTask by name, ignoring any failure, and only after that calls
 * super.onCreate.
 */
package com.zenlanex.geckoinphone;

import android.app.Application;

import com.appcoins.migrator.Utils;
import com.appcoins.sdk.billing.helpers.WalletUtils;

public class myApplication extends Application {
    
    @Override
    public void onCreate() {

        setApplicationContextSDK();
        launchPOA();

        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        super.onCreate();
    }

    public void launchPOA() {
        Utils.startPOA(this, getApplicationContext());
    }

    public void setApplicationContextSDK() {
        WalletUtils.setContext(getApplicationContext());
    }
}

/*
 * Keeps one shared instance that tracks a single in-app product through the billingClient field,
 * which is built in the constructor with this object registered as its i. startConnection must
 * report code 0 before startPurchase, queryPrize and checkPurchases do anything, because all three
 * check connected. Ownership of the product is kept as a success timestamp in a separate
 * SharedPreferences file, so hasPurchasedRemoveAds works without a connection. The prize string is
 * cached there as well and refreshed at most once every 24 hours. Outcomes go to the
 * BillingListener.
 */
package com.zenlanex.geckoinphone.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.d;
import com.android.billingclient.api.e;
import com.android.billingclient.api.f;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.zenlanex.geckoinphone.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements i {
	
	/**
	 * Created on the first getInstance call. Later calls ignore their arguments, so the first
	 * activity and listener stay in use.
	 */
	private static BillingManager instance;
	
	private Activity activity;
	private com.android.billingclient.api.b billingClient;
	/**
	 * Set to true only when the setup callback gets code 0, and back to false in the other
	 * callback.
	 */
	private boolean connected = false;
	private BillingListener listener;
	
	/**
	 * Seeded from the stored prize, so a cached value can be reported before any query completes.
	 */
	private String prize = null;
	
	private BillingManager(Activity activity, BillingListener listener) {
		this.billingClient = com.android.billingclient.api.b.a(activity).a(this).a();
		this.activity = activity;
		this.listener = listener;

		prize = getStoredPrize(this.activity);
	}

	public static BillingManager getInstance(Activity activity, BillingListener listener) {
		if(instance == null) {
			DebugLog.log("[Billing] Creating Billing instance...");
			instance = new BillingManager(activity, listener);
		}
		return instance;
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	public String getPurchasePrize() {
		return getStoredPrize(this.activity);
	}
	
	/**
	 * Returns true only for a stored time that is positive and strictly in the past.
	 * Long.MIN_VALUE (never saved, or cleared by checkPurchases), 0, or a time at or after now all
	 * give false. For example, a stored time of 1000 ms with the clock at 5000 ms gives true.
	 */
	public static boolean hasPurchasedRemoveAds(Context context) {
		long time = getPurchaseSuccessTime(context);
		
		DebugLog.log("[Billing] Checking in memory if ads were bought. time=" + time + " time < System.currentTimeMillis() ?" + (time < System.currentTimeMillis()));
		
		if(time == Long.MIN_VALUE || time <= 0 || time >= System.currentTimeMillis()) {
			return false;
		}
		return true;
	}
	
	public void startConnection() {
		this.billingClient.a(new d() {
			@Override
			public void a(int responseCode) {
				DebugLog.log("[Billing] Billing setup finished with code " + responseCode);
				// connected is set before queryPrize and checkPurchases run, because both return
				// early while it is false. The listener is notified only after both have been
				// started.
				if (responseCode == 0) {
					DebugLog.log("[Billing] Billing connected");
					connected = true;
					queryPrize();				
					checkPurchases(false);
					
                    if(listener != null) {
                    	listener.onConnected();
                    }
				} 
				else {
					if(listener != null) {
						listener.onConnectionFailed();
					}
				}
			}
			
			@Override
			public void a() {
				connected = false;
			}
		});
	}

	/**
	 * When not connected, this returns without any listener callback.
	 */
	public void startPurchase(final String productId) {
		if(connected) {
			DebugLog.log("[Billing] Starting purchase flow...");
        	e purchaseParam =  e.h().a(productId).b("inapp").a();
        	int response = billingClient.a(this.activity, purchaseParam);
        	DebugLog.log("[Billing] Starting purchase flow response code=" + response);
        	
        	// onPurchaseSuccess does not use its argument, so passing null still saves the time
        	// and notifies the listener.
        	if(response == 7) {
        		// Already have the item
        		onPurchaseSuccess(null);
        	}
		}
	}
	
	@Override
	public void a(int responseCode, List<h> purchases) {
		DebugLog.log("[Billing] onPurchase responseCode=" + responseCode);
		// Codes 0 and 7 count as success only with a non-null list. A null list, even with code 0,
		// goes to onPurchaseFailed. Each element calls onPurchaseSuccess, so onPurchased fires
		// once per element.
		if((responseCode == 0 || responseCode == 7) && purchases != null) {
			for(h purchase : purchases) {
                onPurchaseSuccess(purchase);
			}
		}
		else {
			DebugLog.log("[Billing] onPurchase failed.");
			if(listener != null) {
				listener.onPurchaseFailed();
			}
		}
	}
	
	/**
	 * Always overwrites the stored time, unlike checkPurchases, which saves one only when none is
	 * stored.
	 */
	private void onPurchaseSuccess(h purchase) {
		savePurchaseTime();
		
		if(listener != null) {
			listener.onPurchased();
		}
	}

	private void savePurchaseTime() {
		long currentTime = System.currentTimeMillis();
		setPurchaseSuccessTime(this.activity, currentTime);
	}

	private void queryPrize() {
		DebugLog.log("[Billing] Checking prize. _removeAdsPrize = " + this.prize + " needToUpdatePrize() ? " + needToUpdatePrize());
		// A query runs only when connected and either no prize is cached or the last check is over
		// 24 hours old. Otherwise the cached prize is reported. When not connected and no prize is
		// cached, nothing is reported.
		if(connected && (this.prize == null || needToUpdatePrize())) {
			List<String> skuList = new ArrayList<>();
			skuList.add("com.just4funmobile.purchase.geckoinphone.removeads");
			k.a params = k.c();
			params.a(skuList).a("inapp");
			billingClient.a(params.a(), new l() {
				@Override
				public void a(int responseCode, List<j> skuDetails) {
					if (responseCode == 0 && skuDetails != null) {
						for(j item : skuDetails) {
							String id = item.a();
							String prize = item.b();
									
							// The check time is recorded only when the matching id comes back. A
							// failed or empty query leaves needToUpdatePrize true, so the next
							// call tries again.
							if ("com.just4funmobile.purchase.geckoinphone.removeads".equals(id)) {
								BillingManager.this.prize = prize;
								DebugLog.log("[Billing] Prize is " + prize);
								
								setLastPrizeCheckTime(BillingManager.this.activity);
								setPurchasePrize(BillingManager.this.activity, BillingManager.this.prize);
								
								if(listener != null) {
									listener.onPrizeLoaded(BillingManager.this.prize);
								}
							}
						}
					}
				}
			});
		}
		else if(this.prize != null && listener != null) {
			listener.onPrizeLoaded(this.prize);
		}
	}
	
	private boolean needToUpdatePrize() {
		// getLastPrizeCheckTime defaults to 0, so the first check is always stale. 86400000 ms is
		// 24 × 60 × 60 × 1000.
		return (System.currentTimeMillis() - getLastPrizeCheckTime(this.activity) > 86400000L/*24hrs*/);
	}
	
	/**
	 * Reads the owned items synchronously. When the product is found, an existing stored time is
	 * kept, so it does not move forward. When the product is not found, Long.MIN_VALUE is written,
	 * so hasPurchasedRemoveAds turns false. A non-zero result code or a null list changes nothing
	 * and calls no listener. With consumePurchases set to true, each matching item's b() value is
	 * passed to consumePurchase.
	 */
	public void checkPurchases(boolean consumePurchases) {
		DebugLog.log("[Billing] Checking bought items...");
		if(connected) {
			h.a result = billingClient.a("inapp");
			if (result.a() == 0) { // 0 = success
				List<h> purchasesList = result.b();
				if (purchasesList != null) {
					boolean foundPurchase = false;
					
					for (int j=0;j<purchasesList.size(); j++) {
						h purchase = purchasesList.get(j);
						DebugLog.log("[Billing] Checking item " + purchase.a());
						if (purchase.a().equals("com.just4funmobile.purchase.geckoinphone.removeads")) {
							DebugLog.log("[Billing] " + purchase.a() + " was bought");
							
							foundPurchase = true;
							
							if(listener != null) {
								listener.onPurchasesFound();
							}
							
							if(getPurchaseSuccessTime(this.activity) == Long.MIN_VALUE) {
								savePurchaseTime();
							}
							if(consumePurchases) consumePurchase(purchase.b());
						}
					}
					
					if(!foundPurchase) {
						setPurchaseSuccessTime(this.activity, Long.MIN_VALUE);
						if(listener != null) {
							listener.onNoPurchases();
						}
					}
				}
			}
		}
	}
	
	static byte[] keyBytes;
	/**
	 * Rebuilds keyBytes on each call and returns them as a string. Both the purchase-time setter
	 * and getter append this suffix, so both must go through it to reach the same entry.
	 */
	private static String getPrefKeySuffix() {
		keyBytes = new byte[] {56,101,80,77,69,32,114,97,89,116,55,81,99,100};
		return new String(keyBytes);
	}
	
	public void consumePurchase(String purchaseToken) {
		// Only success is logged. Any other code is dropped silently, and no listener is told.
		f listener = new f() {	
			@Override
			public void a(int responseCode, String purchaseToken) {
				if (responseCode == 0) {
					DebugLog.log("[Billing] Purchase with token " + purchaseToken + " was consumed");
				}
			}
		};
		
		billingClient.a(purchaseToken, listener);
	}
	
	
	/**
	 * These helpers use their own preferences file, separate from AppPrefs, so the billing state
	 * and the app settings are stored apart.
	 */
	public static final void setLastPrizeCheckTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("com.just4funmobile.whistlephonefinder.shared.billingname", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong("com.just4funmobile.shared.value.lastTimePrizeCheck", System.currentTimeMillis());
		edit.commit();
	}
	
	public static final long getLastPrizeCheckTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("com.just4funmobile.whistlephonefinder.shared.billingname", Context.MODE_PRIVATE);
		return pref.getLong("com.just4funmobile.shared.value.lastTimePrizeCheck", 0);
	}
	
	public static final void setPurchasePrize(Context context, String prize) {
		SharedPreferences pref = context.getSharedPreferences("com.just4funmobile.whistlephonefinder.shared.billingname", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("com.just4funmobile.shared.value.purchasePrize", prize);
		edit.commit();
	}
	
	/**
	 * A null default matches the null check in queryPrize, so a device without a stored prize
	 * always queries once connected.
	 */
	public static final String getStoredPrize(Context context) {
		SharedPreferences pref = context.getSharedPreferences("com.just4funmobile.whistlephonefinder.shared.billingname", Context.MODE_PRIVATE);
		return pref.getString("com.just4funmobile.shared.value.purchasePrize", null);
	}
	
	public static final void setPurchaseSuccessTime(Context context, long time) {
		SharedPreferences pref = context.getSharedPreferences("com.just4funmobile.whistlephonefinder.shared.billingname", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong("com.just4funmobile.shared.value.purchaseSuccessTime" + getPrefKeySuffix(), time);
		edit.commit();
	}
	
	public static final long getPurchaseSuccessTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("com.just4funmobile.whistlephonefinder.shared.billingname", Context.MODE_PRIVATE);
		// Long.MIN_VALUE is the "not purchased" marker that both checkPurchases and
		// hasPurchasedRemoveAds test for.
		return pref.getLong("com.just4funmobile.shared.value.purchaseSuccessTime" + getPrefKeySuffix(), Long.MIN_VALUE);
	}
}

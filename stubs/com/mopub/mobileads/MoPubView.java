// Stand-in for the MoPub ad SDK's banner view (not served here). There is no ad server: a load
// answers "no fill" to its listener later on the main looper.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);
		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
		void onBannerClicked(MoPubView banner);
		void onBannerExpanded(MoPubView banner);
		void onBannerCollapsed(MoPubView banner);
	}

	private BannerAdListener listener;

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The id is dropped here, while MoPub's banner uses it when loading.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}

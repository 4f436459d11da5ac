// Stand-in for the AdMob ad network, which is not rebuilt here: a full-screen ad that
// loads on the main looper, after the call, and shows a Toast naming its unit id.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class InterstitialAd implements Ad {

	private final Activity activity;
	private final String unitId;
	private AdListener listener;
	private boolean ready = false;

	public InterstitialAd(Activity activity, String unitId) {
		this.activity = activity;
		this.unitId = unitId;
	}

	public void loadAd(AdRequest request) {
		// The request is ignored and loading never fails, unlike AdMob, which can call
		// onFailedToReceiveAd.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ready = true;
				if (listener != null) listener.onReceiveAd(InterstitialAd.this);
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		Toast.makeText(activity, "Ad: " + unitId, Toast.LENGTH_LONG).show();
		ready = false;
	}
}

// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt):
// no ad is ever available, so loadAd reports onError to its listener.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null)
			listener.onError(this, new AdError());
	}

	public boolean show() {
		return false;
	}
}

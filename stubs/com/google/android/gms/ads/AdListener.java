// Stand-in for Google's ads SDK, which no registry here serves: the listener that the app's ad
// callbacks extend. The stand-in never fills, so only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}

/*
 * Stand-in for the AdBuddiz interstitial SDK's entry point, an ad service that is not rebuilt here:
 * it logs (tag "AdBuddiz") the publisher key, the caching and each ad shown.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.util.Log;

public final class AdBuddiz {

	private AdBuddiz() {
	}

	public static void setPublisherKey(String publisherKey) {
		Log.d("AdBuddiz", "publisher key " + publisherKey);
	}

	public static void cacheAds(Activity activity) {
		Log.d("AdBuddiz", "cacheAds " + activity.getLocalClassName());
	}

	/**
	 * Unlike the AdBuddiz SDK, no interstitial ever appears on screen here.
	 */
	public static void showAd(Activity activity) {
		Log.d("AdBuddiz", "showAd " + activity.getLocalClassName());
	}
}

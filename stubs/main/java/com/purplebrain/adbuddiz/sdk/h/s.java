/*
 * Stand-in for the AdBuddiz SDK's log, tag "AdBuddiz".
 */
package com.purplebrain.adbuddiz.sdk.h;

import android.util.Log;

public final class s {

	private s() {
	}

	public static void b(String message) {
		Log.w("AdBuddiz", message);
	}

	public static void a(String where, Throwable throwable) {
		Log.e("AdBuddiz", where, throwable);
	}
}

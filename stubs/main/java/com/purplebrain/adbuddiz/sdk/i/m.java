/*
 * Stand-in for the AdBuddiz SDK's report of a faulty ad file, which it logs (tag "AdBuddiz").
 */
package com.purplebrain.adbuddiz.sdk.i;

import android.content.Context;
import android.util.Log;

public final class m {

	private m() {
	}

	public static void a(Context context, String mediaFile, com.purplebrain.adbuddiz.sdk.i.a.a problem) {
		Log.w("AdBuddiz", "flagged " + mediaFile + ": " + problem);
	}
}

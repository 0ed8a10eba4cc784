/*
 * Stand-in for the AdBuddiz SDK's video ad displayer (the SDK is not in any registry; the first
 * commit holds only its media error listener v): what v reads, and it registers new v(this) as its
 * MediaPlayer's error listener.
 */
package com.purplebrain.adbuddiz.sdk.a;

import android.content.Context;
import android.media.MediaPlayer;

public final class p {

	/** Set once the media failed to play. */
	boolean r;
	/** Playback progress; null while unknown. */
	q t;
	final Context x;
	/** The media file that plays. */
	final String p;
	/** Told of errors when reportsErrors is set. */
	n l_2;
	boolean reportsErrors;

	p(Context context, String mediaFile, MediaPlayer mediaPlayer) {
		x = context;
		p = mediaFile;
		mediaPlayer.setOnErrorListener(new v(this));
	}

	static boolean access$800(p displayer) {
		return displayer.reportsErrors;
	}
}

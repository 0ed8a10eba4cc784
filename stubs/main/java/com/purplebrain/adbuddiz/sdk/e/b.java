/*
 * Stand-in for the AdBuddiz SDK's configuration.
 */
package com.purplebrain.adbuddiz.sdk.e;

public final class b {

	/** The share of a media file's length that must play before an error no longer flags it. */
	public float A = 0.5f;
}

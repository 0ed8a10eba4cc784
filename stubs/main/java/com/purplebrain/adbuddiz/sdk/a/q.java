/*
 * Stand-in for the AdBuddiz SDK's playback progress: position a_4 and length b, in milliseconds.
 */
package com.purplebrain.adbuddiz.sdk.a;

final class q {

	final long a_4;
	final long b;

	q(long position, long length) {
		a_4 = position;
		b = length;
	}
}

/*
 * Stand-in for the AdBuddiz SDK's kinds of ad problems.
 */
package com.purplebrain.adbuddiz.sdk.i.a;

public enum a {
	PROBLEM_DISPLAYING_MEDIA_FILE
}

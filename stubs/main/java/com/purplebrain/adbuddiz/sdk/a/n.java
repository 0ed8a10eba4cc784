/*
 * Stand-in for the AdBuddiz SDK's displayer listener: told of an error while an ad shows.
 */
package com.purplebrain.adbuddiz.sdk.a;

interface n {

	void a(Exception e);
}

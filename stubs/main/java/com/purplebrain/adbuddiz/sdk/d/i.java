/*
 * Stand-in for the AdBuddiz SDK's holder of the configuration that its server sends.
 */
package com.purplebrain.adbuddiz.sdk.d;

import com.purplebrain.adbuddiz.sdk.e.b;

public final class i {

	private static final i INSTANCE = new i();

	private final b config = new b();

	public static i a() {
		return INSTANCE;
	}

	public b b() {
		return config;
	}
}

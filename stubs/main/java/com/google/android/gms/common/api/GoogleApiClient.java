/*
 * Stand-in for the Play services client connection that the sign-in helper hands to the games
 * APIs; nothing connects to a server here.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {
}

/*
 * Stand-in for the native game (libgame.so), which is not built here: a Robolectric shadow of
 * GoogleBilling.nativeactionFinished that keeps each result it gets under its callback address.
 */
package ru.norlevik.libgame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import ru.norlevik.monstertruck.GoogleBilling;

@Implements(GoogleBilling.class)
public class ShadowGoogleBilling extends ShadowActivity {

	private static final Map<Long, List<Integer>> results = new HashMap<Long, List<Integer>>();

	@Implementation
	protected static void nativeactionFinished(long callbackAddress, int resultMessage) {
		synchronized (results) {
			results.computeIfAbsent(callbackAddress, k -> new ArrayList<Integer>()).add(resultMessage);
		}
	}

	/** The results sent to this callback address so far, oldest first. */
	public static List<Integer> results(long callbackAddress) {
		synchronized (results) {
			return new ArrayList<Integer>(results.getOrDefault(callbackAddress, new ArrayList<Integer>()));
		}
	}
}

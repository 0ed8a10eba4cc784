/*
 * Robolectric tests that raise an error on a MediaPlayer held by a p and check the log lines, the
 * player's completion callback and the exceptions handed to the n listener. failAt builds a fresh
 * player and p for each call, clears the log, then fires the shadow's error listener with what 1
 * and extra -1004. Because the log is cleared inside failAt, each logged check reads only the
 * latest call's output.
 */
package com.purplebrain.adbuddiz.sdk.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.norlevik.monstertruck.MonsterTruckTest.logged;

import android.media.MediaPlayer;

import com.purplebrain.adbuddiz.sdk.d.i;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MediaErrorListenerTest {

	private static final String FLAGGED = "flagged ad.mp4: PROBLEM_DISPLAYING_MEDIA_FILE";

	private final List<Exception> reported = new ArrayList<Exception>();
	/**
	 * failAt reads this at each call, so reassigning it partway through a test changes only the
	 * later calls.
	 */
	private n listener = reported::add;
	/**
	 * Set by the completion listener and never reset, so once true it stays true for the rest of
	 * the test.
	 */
	private boolean completed;

	/** Plays until an error at the given progress (null: unknown) and returns the displayer. */
	p failAt(q progress, boolean reportsErrors) {
		MediaPlayer player = new MediaPlayer();
		player.setOnCompletionListener(mp -> completed = true);
		p displayer = new p(RuntimeEnvironment.getApplication(), "ad.mp4", player);
		displayer.t = progress;
		displayer.reportsErrors = reportsErrors;
		displayer.l_2 = listener;
		// Without this clear, a flag line logged by an earlier call would still match, and the
		// assertFalse for the 600 / 1000 case could not pass.
		ShadowLog.clear();
		// The error is handled before failAt returns, which the assertions that follow each call
		// rely on.
		shadowOf(player).invokeErrorListener(1, -1004);
		return displayer;
	}

	@Test
	public void fileIsFlaggedWhenPlaybackStoppedEarly() {
		// With 0.5 set here, an error at 400 of 1000 (0.4) logs the flag line, one at 600 of 1000
		// (0.6) does not, and one with null progress does.
		i.a().b().A = 0.5f;
		p early = failAt(new q(400, 1000), false);
		assertTrue(early.r);
		assertTrue(logged("AdBuddiz", "Error while playing the media. What: 1. Extra: -1004."));
		assertTrue(logged("AdBuddiz", FLAGGED));
		assertTrue("onError returns false, so the player completes", completed);
		assertTrue(reported.isEmpty());

		failAt(new q(600, 1000), false);
		assertFalse(logged("AdBuddiz", FLAGGED));
		failAt(null, false);
		assertTrue(logged("AdBuddiz", FLAGGED));
	}

	@Test
	public void errorReachesListenerWhenDisplayerReports() {
		failAt(new q(400, 1000), true);
		assertEquals(1, reported.size());
		// The reported message ends with the position and the duration taken from the progress
		// given, here 400 and 1000.
		assertTrue(reported.get(0).getMessage().endsWith("Extra: -1004. Position: 400 / 1000"));

		// A listener that throws must not escape onError: the displayer still sets r and logs a
		// line naming onError.
		listener = e -> {
			throw new IllegalStateException(e);
		};
		assertTrue(failAt(new q(400, 1000), true).r);
		assertTrue(logged("AdBuddiz", "ABVASTAdDisplayer#OnErrorListener.onError()"));
	}
}

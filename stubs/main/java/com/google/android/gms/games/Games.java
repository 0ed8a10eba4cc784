/*
 * Stand-in for the Play Games leaderboards API, a sign-in service that is not rebuilt here: an
 * Intent for each leaderboard screen, and the submitted scores kept.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {

	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	private Games() {
	}

	public static final class LeaderboardsApi {

		public static final String ACTION_SHOW_ALL = "games.SHOW_ALL_LEADERBOARDS";
		public static final String ACTION_SHOW_ONE = "games.SHOW_LEADERBOARD";
		public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

		/** The last score submitted to each leaderboard. */
		public final Map<String, Long> submittedScores = new HashMap<String, Long>();

		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent(ACTION_SHOW_ALL);
		}

		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent(ACTION_SHOW_ONE).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}

		/**
		 * The client is ignored and the score is only kept in the map, where the real call sends
		 * it to Play Games.
		 */
		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			submittedScores.put(leaderboardId, score);
		}
	}
}

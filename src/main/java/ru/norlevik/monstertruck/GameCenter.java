/*
 * Static wrapper that keeps one Activity and one GameHelper for the whole process: setup fills
 * both, and every other method reads them with no null check. Each leaderboard or score call asks
 * the helper whether it is signed in at that moment, so the same call can act differently before
 * and after a sign-in.
 */
package ru.norlevik.monstertruck;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

/**
 * Play Games sign-in and leaderboards. Signed in, the leaderboard screens open for result and
 * scores are submitted; not signed in, a screen request begins sign-in instead and a score is not
 * sent. setup must run before any other call.
 */
public class GameCenter {

	/**
	 * Both leaderboard screens start under this one request code, so a result handler cannot tell
	 * the two apart.
	 */
	private static final int REQUEST_LEADERBOARD = 5001;

	/**
	 * Null until setup runs, so any other method called before setup throws NullPointerException.
	 */
	private static Activity activity;
	private static GameHelper gameHelper;

	public static void setup(Activity act) {
		activity = act;
		gameHelper = new GameHelper(act, GameHelper.CLIENT_GAMES);
		// The listener only logs, so callers see a failed sign-in only as isSignedIn staying
		// false.
		gameHelper.setup(new GameHelper.GameHelperListener() {
			public void onSignInSucceeded() {
				Log.d("GameCenter", "GameCenter sign-in succeeded");
			}

			public void onSignInFailed() {
				Log.d("GameCenter", "GameCenter sign-in failed");
			}
		});
	}

	public static GameHelper getGameHelper() {
		return gameHelper;
	}

	/**
	 * The helper signs in on the UI thread, so this can be called from any thread.
	 */
	public static void signIn() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				gameHelper.beginUserInitiatedSignIn();
			}
		});
	}

	public static void showLeaderboard() {
		if (gameHelper.isSignedIn()) {
			activity.startActivityForResult(
					Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient()),
					REQUEST_LEADERBOARD);
		} else {
			// Signed out, the request starts sign-in but does not open the screen afterwards; the
			// caller must ask again once signed in.
			signIn();
		}
	}

	public static void showLeaderboardByID(String leaderboardID) {
		if (gameHelper.isSignedIn()) {
			activity.startActivityForResult(
					Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(), leaderboardID),
					REQUEST_LEADERBOARD);
		} else {
			signIn();
		}
	}

	public static void postScore(String leaderBoardID, int score) {
		if (gameHelper.isSignedIn()) {
			// The int score widens to the long that submitScore takes.
			Games.Leaderboards.submitScore(gameHelper.getApiClient(), leaderBoardID, score);
		} else {
			Log.d("GameCenter", "GameCenter not signed in, score not sent");
		}
	}
}

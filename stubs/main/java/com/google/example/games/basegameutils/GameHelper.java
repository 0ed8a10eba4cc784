/*
 * Stand-in for the Play Games sign-in helper (BaseGameUtils), a sign-in service that is not
 * rebuilt here: a user-initiated sign-in succeeds at once and tells the listener, and activity
 * results are logged (tag "GameHelper").
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final GoogleApiClient apiClient = new GoogleApiClient();
	private GameHelperListener listener;
	private boolean signedIn;

	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	/**
	 * Succeeds at once here; the real helper connects later and may fail or ask the user.
	 */
	public void beginUserInitiatedSignIn() {
		signedIn = true;
		listener.onSignInSucceeded();
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		Log.d("GameHelper", "onActivityResult(" + requestCode + "," + responseCode + ")");
	}
}

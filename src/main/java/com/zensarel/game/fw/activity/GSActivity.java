/*
 * Wraps the Play Games clients for sign-in, achievements and leaderboards. The signedIn flag and
 * the player id are set only after authentication succeeds and the current player has been
 * fetched. That happens either silently in onCreate or through signIn. Every request is
 * asynchronous, and its answer goes to the SignInListener or LeaderboardListener held at the
 * moment it completes. Only score submission checks signedIn.
 */
package com.zensarel.game.fw.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zensarel.game.fw.utils.Logger;

import org.andengine.util.call.Callback;

/**
 * The game's activity with Play Games: sign-in, leaderboards and achievements. Results reach the
 * listeners on the UI thread.
 */
public abstract class GSActivity extends RGame {

	/**
	 * The request code used when starting the achievement and leaderboard screens.
	 */
	private static final int REQUEST_PLAY_GAMES_UI = 9001;

	public interface SignInListener {
		public void onSignInSucceeded();

		public void onSignInFailed();
	}

	public interface LeaderboardListener {
		public void onTopScoresLoaded(LeaderboardScoreBuffer scores);

		public void onTopScoresFailed();

		public void onSocialTopScoresLoaded(LeaderboardScoreBuffer scores, boolean quiet);

		public void onSocialTopScoresFailed(boolean quiet);

		/**
		 * @param score
		 *            the player's entry, or null when the player has no score
		 * @param currentScore
		 *            the player's raw score, -1 when there is none
		 */
		public void onPlayerRankLoaded(LeaderboardScore score, long currentScore);

		public void onPlayerRankFailed();
	}

	/**
	 * Only onSignedIn sets this to true, and nothing in this class sets it back to false.
	 */
	private boolean signedIn;
	private String currentPlayerId;
	private SignInListener signInListener;
	private LeaderboardListener leaderboardListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is set up first, before any Play Games client is requested for it.
		super.onCreate(savedInstanceState);
		// A player who signed in before is signed in again without asking.
		PlayGames.getGamesSignInClient(this).isAuthenticated()
				.addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
					@Override
					public void onComplete(Task<AuthenticationResult> task) {
						// Both the task and the authentication must succeed. A silent check that
						// fails reports nothing to the listener, unlike signIn.
						if (task.isSuccessful() && task.getResult().isAuthenticated()) {
							onSignedIn();
						}
					}
				});
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public String getCurrentPlayerId() {
		return currentPlayerId;
	}

	public void setSignInListener(SignInListener listener) {
		signInListener = listener;
	}

	public void setLeaderboardListener(LeaderboardListener listener) {
		leaderboardListener = listener;
	}

	/**
	 * The interactive sign-in. A failure is logged and reported. On success, onSignInSucceeded
	 * comes only later, once onSignedIn has fetched the player.
	 */
	public void signIn() {
		PlayGames.getGamesSignInClient(this).signIn()
				.addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
					@Override
					public void onComplete(Task<AuthenticationResult> task) {
						if (task.isSuccessful() && task.getResult().isAuthenticated()) {
							onSignedIn();
						} else {
							Logger.error("GSActivity::signIn() - failed");
							if (signInListener != null) {
								signInListener.onSignInFailed();
							}
						}
					}
				});
	}

	/**
	 * If authentication succeeded but the player fetch fails, onSignInFailed is reported and
	 * signedIn stays false.
	 */
	private void onSignedIn() {
		PlayGames.getPlayersClient(this).getCurrentPlayer()
				.addOnCompleteListener(new OnCompleteListener<Player>() {
					@Override
					public void onComplete(Task<Player> task) {
						if (task.isSuccessful()) {
							signedIn = true;
							currentPlayerId = task.getResult().getPlayerId();
							if (signInListener != null) {
								signInListener.onSignInSucceeded();
							}
						} else if (signInListener != null) {
							signInListener.onSignInFailed();
						}
					}
				});
	}

	public void beginSignInOnUiThread() {
		// Posts signIn to the UI thread so callers on other threads can start it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				signIn();
			}
		});
	}

	public void requestSignInForLeaderboards() {
		signIn();
	}

	public void showAchievements() {
		startPlayGamesUi(PlayGames.getAchievementsClient(this).getAchievementsIntent());
	}

	public void showLeaderboards() {
		startPlayGamesUi(PlayGames.getLeaderboardsClient(this).getAllLeaderboardsIntent());
	}

	/**
	 * If the screen's intent cannot be obtained, it falls back to signIn. The screen is not
	 * reopened afterwards.
	 */
	private void startPlayGamesUi(Task<Intent> intentTask) {
		intentTask.addOnCompleteListener(new OnCompleteListener<Intent>() {
			@Override
			public void onComplete(Task<Intent> task) {
				if (task.isSuccessful()) {
					startActivityForResult(task.getResult(), REQUEST_PLAY_GAMES_UI);
				} else {
					signIn();
				}
			}
		});
	}

	public void submitScore2(String leaderboardId, long score) {
		// When not signed in, the score is dropped without notice. Submission does not wait for or
		// check the result.
		if (signedIn) {
			PlayGames.getLeaderboardsClient(this).submitScore(leaderboardId, score);
		}
	}

	public void unlockAchievement(String achievementId, final Callback<Void> callback) {
		PlayGames.getAchievementsClient(this).unlockImmediate(achievementId)
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						// The callback runs only on success; a failure is silent. A null callback
						// would throw on success.
						if (task.isSuccessful()) {
							callback.onCallback(null);
						}
					}
				});
	}

	public void loadTopScores(String leaderboardId, int maxResults) {
		loadScores(leaderboardId, maxResults, LeaderboardVariant.COLLECTION_PUBLIC, false, false);
	}

	public void loadSocialTopScores(String leaderboardId, int maxResults, boolean quiet) {
		loadScores(leaderboardId, maxResults, LeaderboardVariant.COLLECTION_FRIENDS, true, quiet);
	}

	private void loadScores(String leaderboardId, int maxResults, int collection, final boolean social,
			final boolean quiet) {
		// Always uses the all-time span. The social flag picks which listener pair is used, and
		// quiet is only passed on to the social callbacks.
		PlayGames.getLeaderboardsClient(this)
				.loadTopScores(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, maxResults)
				.addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
					@Override
					public void onComplete(Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
						// The listener is read when the answer arrives, not when the request is
						// made. If it is null by then, the answer is dropped.
						if (leaderboardListener == null) {
							return;
						}
						if (task.isSuccessful()) {
							// The score buffer is passed on as it is and is not released here, so
							// releasing it is left to the listener.
							LeaderboardScoreBuffer scores = task.getResult().get().getScores();
							if (social) {
								leaderboardListener.onSocialTopScoresLoaded(scores, quiet);
							} else {
								leaderboardListener.onTopScoresLoaded(scores);
							}
						} else if (social) {
							leaderboardListener.onSocialTopScoresFailed(quiet);
						} else {
							leaderboardListener.onTopScoresFailed();
						}
					}
				});
	}

	public void loadPlayerRank(String leaderboardId, boolean friends) {
		// friends picks the friends collection; otherwise the public one, always over all time.
		PlayGames.getLeaderboardsClient(this)
				.loadCurrentPlayerLeaderboardScore(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME,
						friends ? LeaderboardVariant.COLLECTION_FRIENDS : LeaderboardVariant.COLLECTION_PUBLIC)
				.addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
					@Override
					public void onComplete(Task<AnnotatedData<LeaderboardScore>> task) {
						if (leaderboardListener == null) {
							return;
						}
						if (task.isSuccessful()) {
							LeaderboardScore score = task.getResult().get();
							// A player without an entry gets a null score, so the listener
							// receives null together with -1 as the raw score.
							leaderboardListener.onPlayerRankLoaded(score, score != null ? score.getRawScore() : -1);
						} else {
							leaderboardListener.onPlayerRankFailed();
						}
					}
				});
	}
}

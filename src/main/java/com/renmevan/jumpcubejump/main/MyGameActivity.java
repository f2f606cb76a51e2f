package com.renmevan.jumpcubejump.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.renmevan.jumpcubejump.R;
import com.renmevan.jumpcubejump.util.Content;
import com.renmevan.jumpcubejump.util.MyPrefs;

import standin.Analytics;
import standin.Billing;
import standin.Games;
import standin.Interstitial;

/**
 * Base activity of the game: holds the texts, the preferences and the panel, and talks to what
 * lies around the game (analytics, billing, ads, Play Games, the market and the web). The game
 * thread calls in too, so what needs the UI thread is posted to it.
 */
public class MyGameActivity extends Activity {

	/**
	 * Request codes of the screens that the game starts; MainActivity.onActivityResult restarts
	 * the game loop for each.
	 */
	protected static final int RC_MARKET = 100;
	protected static final int RC_WEB = 200;
	protected static final int RC_FB = 300;
	protected static final int RC_ACHIEVEMENTS = 500;
	protected static final int RC_LEADERBOARD = 600;

	private static final String MARKET_LINK = "market://details?id=";
	private static final String FB_LINK = "https://www.facebook.com/example_dev";

	public static Content content;
	public MainGamePanel gamePanel;
	public SharedPreferences settings;
	public boolean unlockedApp;
	public boolean canDisplayAd;

	// services
	public Billing mHelper;
	public Analytics analytics;
	public Games games = new Games();
	public Interstitial interstitial = new Interstitial();

	public void initAnalytics() {
		analytics = new Analytics();
		analytics.send("start " + getClass().getSimpleName());
	}

	/**
	 * Adds one to a long counter in the settings, like failCounter.
	 */
	public void incrementCounter(String key) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, settings.getLong(key, 0) + 1);
		editor.commit();
	}

	/**
	 * Asks billing whether the premium item is owned and stores the answer.
	 */
	public void initIab() {
		mHelper = new Billing();
		unlockedApp = mHelper.isOwned(MyPrefs.SKU_PREMIUM);

		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(MyPrefs.UNLOCKED_APP, unlockedApp);
		editor.commit();
	}

	public boolean isSignedIn() {
		return games.isSignedIn();
	}

	public void callAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (canDisplayAd && !unlockedApp) {
					interstitial.show();
				}
			}
		});
	}

	public void startUnlockingApp() {
		if (mHelper.purchase(this, MyPrefs.SKU_PREMIUM, MyPrefs.RC_REQUEST)) {
			unlockedApp = true;

			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(MyPrefs.UNLOCKED_APP, true);
			editor.commit();

			gamePanel.changeUnlockedState(true);
		}
	}

	/**
	 * Counts the menu entries; at MyPrefs.RATE, unless already rated, asks the player to rate.
	 * "Later" starts the count again.
	 */
	public void checkRate() {
		if (settings.getBoolean(MyPrefs.RATE_BOOLEAN, false)) {
			return;
		}
		int rateCounter = settings.getInt(MyPrefs.RATE_COUNTER, 0) + 1;

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(MyPrefs.RATE_COUNTER, rateCounter);
		editor.commit();

		if (rateCounter >= MyPrefs.RATE) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showRateDialog();
				}
			});
		}
	}

	private void showRateDialog() {
		new AlertDialog.Builder(this)
			.setTitle(content.getText("rate_title"))
			.setMessage(content.getText("rate_message"))
			.setPositiveButton(content.getText("rate_now"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callRateIntent();
				}
			})
			.setNegativeButton(content.getText("rate_later"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt(MyPrefs.RATE_COUNTER, 0);
					editor.commit();
				}
			})
			.show();
	}

	public void callRateIntent() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(MyPrefs.RATE_BOOLEAN, true);
		editor.commit();

		openMarketLink(getPackageName());
	}

	public void openMarketLink(String packageName) {
		startView(MARKET_LINK + packageName, RC_MARKET);
	}

	public void openWebLink(String url) {
		startView(url, RC_WEB);
	}

	public void callFbIntent() {
		startView(FB_LINK, RC_FB);
	}

	private void startView(String link, int requestCode) {
		startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), requestCode);
	}

	/**
	 * Signs in when signed out, and then sends what was earned meanwhile; else signs out.
	 */
	public void changeGamesState() {
		if (isSignedIn()) {
			games.signOut();
		} else {
			games.signIn();

			unlockRunAchievement();
			unlockFailAchievement();
			unlockBestAchievements();
			unlockLevelAchievement();
			submitScore(settings.getBoolean(MyPrefs.BEST_SCORE_BOOL, false), MyPrefs.BEST_SCORE_BOOL, MyPrefs.BEST_SCORE,
				R.string.leaderboard_best_score);
			submitScore(settings.getBoolean(MyPrefs.BEST_LEVEL_BOOL, false), MyPrefs.BEST_LEVEL_BOOL, MyPrefs.BEST_LEVEL,
				R.string.leaderboard_best_level);
		}
		gamePanel.changeGPlayState(isSignedIn());
	}

	public void startAchievementIntent() {
		if (isSignedIn()) {
			startActivityForResult(games.achievementsIntent(), RC_ACHIEVEMENTS);
		}
	}

	public void startLeaderBoardIntent() {
		if (isSignedIn()) {
			startActivityForResult(games.leaderboardsIntent(), RC_LEADERBOARD);
		}
	}

	/**
	 * prefKey records that the achievement was sent, so it is sent once, while signed in.
	 */
	public void unlockAchievement(String prefKey, int achievementId) {
		if (isSignedIn() && !settings.getBoolean(prefKey, false)) {
			games.unlock(getString(achievementId));

			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(prefKey, true);
			editor.commit();
		}
	}

	/**
	 * Sends the value stored under longKey when hasNew is set; boolKey records a value still to be
	 * sent while signed out.
	 */
	public void submitScore(boolean hasNew, String boolKey, String longKey, int leaderboardId) {
		if (hasNew) {
			if (isSignedIn()) {
				games.submitScore(getString(leaderboardId), settings.getLong(longKey, 0));
			}
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(boolKey, !isSignedIn());
			editor.commit();
		}
	}

	public void unlockRunAchievement() {
		long playCounter = settings.getLong(MyPrefs.PLAY_COUNTER, 0);
		unlockReached(playCounter, 1, MyPrefs.PLAY_1_BOOL, R.string.achievement_play_1);
		unlockReached(playCounter, 10, MyPrefs.PLAY_10_BOOL, R.string.achievement_play_10);
		unlockReached(playCounter, 50, MyPrefs.PLAY_50_BOOL, R.string.achievement_play_50);
		unlockReached(playCounter, 100, MyPrefs.PLAY_100_BOOL, R.string.achievement_play_100);
	}

	public void unlockFailAchievement() {
		long failCounter = settings.getLong(MyPrefs.FAIL_COUNTER, 0);
		unlockReached(failCounter, 1, MyPrefs.FAIL_1_BOOL, R.string.achievement_fail_1);
		unlockReached(failCounter, 10, MyPrefs.FAIL_10_BOOL, R.string.achievement_fail_10);
		unlockReached(failCounter, 50, MyPrefs.FAIL_50_BOOL, R.string.achievement_fail_50);
		unlockReached(failCounter, 100, MyPrefs.FAIL_100_BOOL, R.string.achievement_fail_100);
	}

	public void unlockBestAchievements() {
		long bestScore = settings.getLong(MyPrefs.BEST_SCORE, 0);
		unlockReached(bestScore, 1500, MyPrefs.SCORE_1500_BOOL, R.string.achievement_score_1500);
		unlockReached(bestScore, 5000, MyPrefs.SCORE_5000_BOOL, R.string.achievement_score_5000);
		unlockReached(bestScore, 15000, MyPrefs.SCORE_15000_BOOL, R.string.achievement_score_15000);
	}

	public void unlockLevelAchievement() {
		long bestLevel = settings.getLong(MyPrefs.BEST_LEVEL, 0);
		unlockReached(bestLevel, 3, MyPrefs.LEVEL_3_BOOL, R.string.achievement_level_3);
		unlockReached(bestLevel, 10, MyPrefs.LEVEL_10_BOOL, R.string.achievement_level_10);
		unlockReached(bestLevel, 20, MyPrefs.LEVEL_20_BOOL, R.string.achievement_level_20);
	}

	private void unlockReached(long value, long limit, String prefKey, int achievementId) {
		if (value >= limit) {
			unlockAchievement(prefKey, achievementId);
		}
	}
}

/*
 * Checks what MyGameActivity stores and sends: achievement thresholds, a score held back for
 * sign-in, the rate prompt's counter and the purchase state. Each case is set up through the
 * shared preferences before the calls.
 */
package com.renmevan.jumpcubejump.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renmevan.jumpcubejump.GameTest;
import com.renmevan.jumpcubejump.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

public class MyGameActivityTest extends GameTest {

	@Test
	public void achievementsUnlockAtTheirThresholdsOnlyWhileSignedInAndOnce() {
		prefs.edit().putLong("playCounter", 9).putLong("failCounter", 50).putLong("bestScoreLong", 5000)
			.putLong("bestLevelLong", 9).commit();
		// Launch raises the play count from 9 to 10. While signed out, no achievement flag is
		// written.
		launch();
		assertEquals(10, prefs.getLong("playCounter", 0));
		activity.unlockRunAchievement();
		assertFalse(prefs.contains("play1Bool"));

		activity.games.signIn();
		activity.unlockRunAchievement();
		activity.unlockFailAchievement();
		activity.unlockBestAchievements();
		activity.unlockLevelAchievement();
		// Each counter unlocks every threshold it reaches, in call order: 10 plays reach 1 and 10,
		// 50 fails reach 50, a score of 5000 stops below 15000, and level 9 reaches only 3.
		assertEquals(List.of("achievement_play_1", "achievement_play_10", "achievement_fail_1", "achievement_fail_10",
			"achievement_fail_50", "achievement_score_1500", "achievement_score_5000", "achievement_level_3"),
			activity.games.achievements);
		assertTrue(prefs.getBoolean("play10Bool", false));
		assertFalse(prefs.contains("play50Bool"));

		// The stored flags keep a second run from unlocking anything again.
		activity.games.achievements.clear();
		activity.unlockRunAchievement();
		assertTrue(activity.games.achievements.isEmpty());
	}

	@Test
	public void aScoreMadeWhileSignedOutIsSentAtSignIn() {
		toMenu();
		prefs.edit().putLong("bestScoreLong", 700).commit();
		// While signed out, the score is only marked with bestScoreBool. Signing in sends the 700
		// and clears the mark, and a play count of 1 unlocks only the first play achievement.
		activity.submitScore(true, "bestScoreBool", "bestScoreLong", R.string.leaderboard_best_score);
		assertTrue(activity.games.leaderboards.isEmpty());
		assertTrue(prefs.getBoolean("bestScoreBool", false));

		activity.changeGamesState();
		assertEquals(Map.of("leaderboard_best_score", 700L), activity.games.leaderboards);
		assertEquals(List.of("achievement_play_1"), activity.games.achievements);
		assertFalse(prefs.getBoolean("bestScoreBool", true));
	}

	@Test
	public void laterCountsAgainAndARatedGameIsNotAsked() {
		prefs.edit().putInt("rateCounterInt", 14).commit();
		toMenu();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Later resets the counter. A rated game returns before counting, so 20 stays and no new
		// dialog appears.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0, prefs.getInt("rateCounterInt", -1));

		prefs.edit().putBoolean("isRatedBool", true).putInt("rateCounterInt", 20).commit();
		activity.checkRate();
		idle();
		assertEquals(20, prefs.getInt("rateCounterInt", -1));
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theStoredPurchaseFollowsWhatBillingAnswers() {
		// Launch overwrites a stored unlock with billing's answer, here not owned.
		prefs.edit().putBoolean("unlockedBool", true).commit();
		launch();
		assertFalse(activity.unlockedApp);
		assertFalse(prefs.getBoolean("unlockedBool", true));
	}
}

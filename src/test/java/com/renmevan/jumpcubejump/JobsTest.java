/*
 * Drives each job of the game end to end through GameTest. launch or toMenu builds MainActivity,
 * and taps at coordinates of the 800x480 layout reach the panel. frames(n) advances the game by n
 * update and render passes, then runs what was posted to the UI thread. Assertions read the
 * activity's service objects, the shared preferences and private model fields through field().
 * Since nothing else moves the game, a count of frames is the clock: each step waits a fixed
 * number of passes before it checks the state.
 */
package com.renmevan.jumpcubejump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.renmevan.jumpcubejump.enumType.CoinType;
import com.renmevan.jumpcubejump.enumType.GameState;
import com.renmevan.jumpcubejump.main.MainActivity;
import com.renmevan.jumpcubejump.main.MainThread;
import com.renmevan.jumpcubejump.model.Coin;
import com.renmevan.jumpcubejump.model.Data;
import com.renmevan.jumpcubejump.model.Gui;
import com.renmevan.jumpcubejump.model.Platform;
import com.renmevan.jumpcubejump.model.Player;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * One test for each job of the game, from the start as MainActivity runs it.
 */
public class JobsTest extends GameTest {

	@Test
	public void startShowsTheIntroThenTheMenuAndBackSkipsIt() {
		// Launching alone counts one play, asks billing about the premium item and loads the
		// English texts.
		launch();
		assertEquals("[start MainActivity]", activity.analytics.events.toString());
		assertEquals(1, prefs.getLong("playCounter", 0));
		assertEquals("[owned? unlock_app]", activity.mHelper.asked.toString());
		assertEquals("Touch to start", MainActivity.content.getText("game_touch_info"));
		// The 50th render draws with a frame count of 49, so min(49, 51) * 255 / 25 = 499, capped
		// at 255: the logo is fully opaque at the centre.
		frames(50);
		assertEquals(GameState.INTRO, panel.state);
		assertEquals(R.raw.sfx_intro, shadowOf(panel.playerSoundEffect).getSourceResId());
		assertEquals(Color.WHITE, pixel(400, 240));
		// Sixty more frames pass the 100 frames of the intro, so the panel has moved on to the
		// menu.
		frames(60);
		assertEquals(GameState.GAME_MENU, panel.state);

		// A second launch skipped with back reaches the menu without the intro sound ever being
		// played.
		launch();
		back();
		frames(1);
		assertEquals(GameState.GAME_MENU, panel.state);
		assertNull(panel.playerSoundEffect);
	}

	@Test
	public void menuCallsTheAdAchievementsAndRatePromptAndChangesColoursOnLanding() {
		launch();
		// Signing in before the menu lets the menu entry unlock the first play achievement, since
		// the launch set the play count to 1.
		activity.games.signIn();
		back();
		// One menu entry shows one ad and adds one step towards the rate prompt.
		frames(20);
		assertEquals(1, activity.interstitial.shown);
		assertEquals("[achievement_play_1]", activity.games.achievements.toString());
		assertEquals(1, prefs.getInt("rateCounterInt", 0));
		// The top-left pixel starts in the first colour of Data.colors and holds another one 200
		// frames later.
		assertEquals(Data.colors[0][0], pixel(5, 5));
		frames(200);
		assertNotEquals(Data.colors[0][0], pixel(5, 5));
	}

	@Test
	public void playNormalModeScrollsRandomPlatformsAtSpeedFive() {
		toMenu();
		activity.games.signIn();
		tap(184, 384);
		frames(1);
		assertEquals(GameState.GAME_RUNNING, panel.state);
		assertTrue(activity.games.achievements.contains("achievement_normal_mode"));
		// randomGen set marks the normal mode's platform generation.
		Platform platform = field(panel.playGame, "platform");
		assertTrue((Boolean) field(platform, "randomGen"));
		tap(400, 240);
		float left = platform.getPlatforms().get(1).left;
		// Thirty frames move platform 1 by 150 pixels, 5 pixels a frame.
		frames(30);
		assertEquals(left - 150, platform.getPlatforms().get(1).left, 0.01);
		Gui gui = field(panel.playGame, "gui");
		// In the same 30 frames the score reaches 5, with the level still 1 and no life lost.
		assertEquals(5, gui.getScoreCounter());
		assertEquals(1, gui.getLevelCounter());
		assertTrue(gui.hasLive() && !gui.hasLostLive());
	}

	@Test
	public void playFastModeScrollsSeparatedPlatformsAtSpeedFifteen() {
		toMenu();
		activity.games.signIn();
		tap(328, 384);
		frames(1);
		assertTrue(activity.games.achievements.contains("achievement_fast_mode"));
		Platform platform = field(panel.playGame, "platform");
		assertFalse((Boolean) field(platform, "randomGen"));
		tap(400, 240);
		float left = platform.getPlatforms().get(1).left;
		// Twelve frames move the platform 180 pixels, 15 a frame, three times the normal speed.
		frames(12);
		assertEquals(left - 180, platform.getPlatforms().get(1).left, 0.01);
		assertEquals(4, ((Gui) field(panel.playGame, "gui")).getScoreCounter());
	}

	@Test
	public void inPlayTheCubeCollectsDropsThroughLosesALifeOffScreenAndJumps() {
		toMenu();
		tap(184, 384);
		frames(1);
		Player player = field(panel.playGame, "player");
		Coin coin = field(panel.playGame, "coin");
		// Coins are shifted 3000 pixels right, so none is hit by chance before the test places
		// one.
		for (PointF far : coin.getCoins()) {
			far.offset(3000, 0);
		}
		assertTrue(player.isWaiting());
		tap(400, 240);
		assertFalse(player.isWaiting());
		frames(25);
		RectF cube = player.getPlayerRectSrc();
		assertEquals(241, cube.bottom, 0.01);

		Gui gui = field(panel.playGame, "gui");
		// Coin 0 is made a point coin and moved onto the cube, so the next frame collects it.
		this.<List<CoinType>>field(coin, "coinType").set(0, CoinType.POINT);
		coin.getCoins().get(0).set(cube.left, cube.top);
		frames(1);
		assertEquals(1, gui.getCoinCounter());
		assertEquals(R.raw.sfx_pick_coin, shadowOf(panel.playerSoundEffect).getSourceResId());

		// Holding (75, 420) sets god mode and lets the cube sink below 240 through the platform.
		// Releasing it for 30 frames costs a life.
		touch(MotionEvent.ACTION_DOWN, 75, 420);
		frames(10);
		assertTrue(player.isGodMode() && cube.top > 240);
		touch(MotionEvent.ACTION_UP, 75, 420);
		frames(30);
		assertTrue(gui.hasLostLive());
		assertEquals(R.raw.sfx_explosion, shadowOf(panel.playerSoundEffect).getSourceResId());

		// After ten frames a tap resumes play, and 40 frames later the cube's bottom is back at
		// 241.
		frames(10);
		tap(400, 240);
		frames(40);
		assertEquals(241, cube.bottom, 0.01);
		// (725, 420) jumps: 20 frames later the bottom is above 150. A second tap makes the jump
		// count 2 and sets momentum to -6.
		tap(725, 420);
		frames(20);
		assertTrue(cube.bottom < 150);
		tap(725, 420);
		assertEquals(2, player.getJumpCounter());
		assertEquals(-6f, (float) field(player, "momentum"), 0);
	}

	@Test
	public void pauseFromItsButtonOrBackThenContinueRestartOrMenu() {
		play();
		// (732, 52) is the pause button. In the pause screen, (265, 360) continues, (400, 360)
		// restarts with the score at 0, and (535, 360) returns to the menu.
		tap(732, 52);
		assertTrue(panel.playGame.pauseScreen.isShowing);
		tap(265, 360);
		assertFalse(panel.playGame.pauseScreen.isShowing);
		frames(30);
		back();
		assertTrue(panel.playGame.pauseScreen.isShowing);
		tap(400, 360);
		assertFalse(panel.playGame.pauseScreen.isShowing);
		assertEquals(0, ((Gui) field(panel.playGame, "gui")).getScoreCounter());
		tap(732, 52);
		tap(535, 360);
		assertEquals(GameState.GAME_MENU, panel.state);
	}

	@Test
	public void gameOverAfterTheLastLifeStoresAndSendsTheRecords() {
		toMenu();
		activity.games.signIn();
		tap(184, 384);
		frames(1);
		Player player = field(panel.playGame, "player");
		Gui gui = field(panel.playGame, "gui");
		// Ten points taken by hand lift the score to at least 1500 and set the best coin count to
		// 10.
		for (int coin = 0; coin < 10; coin++) {
			gui.consumePoint();
		}
		// Each pass taps to go on, moves the cube to y 500 below the 480 pixel screen and runs 40
		// frames, costing one of the three lives.
		for (int life = 0; life < 3; life++) {
			tap(400, 240);
			player.getPlayerRectSrc().offsetTo(0, 500);
			frames(40);
		}
		assertTrue(panel.playGame.gameOver.isShowing);
		long score = gui.getScoreCounter();
		assertTrue(score >= 1500);
		// The records are stored and, since the player is signed in, sent at once to the
		// achievements and both leaderboards.
		assertEquals(score, prefs.getLong("bestScoreLong", 0));
		assertEquals(10, prefs.getLong("bestCoinLong", 0));
		assertEquals(1, prefs.getLong("bestLevelLong", 0));
		assertEquals(1, prefs.getLong("failCounter", 0));
		assertTrue(activity.games.achievements.containsAll(List.of("achievement_fail_1", "achievement_score_1500")));
		assertEquals(score, (long) activity.games.leaderboards.get("leaderboard_best_score"));
		assertEquals(1L, (long) activity.games.leaderboards.get("leaderboard_best_level"));

		// (314, 420) closes the game over screen, and the platform's best score text shows the new
		// record.
		tap(314, 420);
		assertFalse(panel.playGame.gameOver.isShowing);
		assertEquals("Best score: " + score, field(field(panel.playGame, "platform"), "txtBestScore"));
	}

	@Test
	public void settingsStoreAndApplySoundMusicLanguageAndJumpHeight() {
		toMenu();
		// (472, 384) opens the settings. On row y 376, x 80 is sound, 160 music, 240 language and
		// 320 jump height.
		tap(472, 384);
		assertFalse(panel.menuScreen.isMenuDisplaying);
		tap(80, 376);
		assertFalse(prefs.getBoolean("soundEffectBool", true));
		// With sound off, toggling music plays no click, so the effect player stays the same
		// object.
		MediaPlayer effect = panel.playerSoundEffect;
		tap(160, 376);
		assertFalse(prefs.getBoolean("gameMusicBool", true));
		assertFalse(panel.playerGameMusic.isPlaying());
		assertEquals(effect, panel.playerSoundEffect);

		tap(240, 376);
		assertEquals("de", prefs.getString("localeString", null));
		assertEquals("Springen, sammeln, überleben!", field(panel.menuScreen, "txtSlogan"));
		tap(320, 376);
		// One tap moves the jump position from the default 2 to 0, and (29, 451) returns to the
		// menu.
		assertEquals(0, prefs.getInt("jumpPosInt", 2));
		tap(29, 451);
		assertTrue(panel.menuScreen.isMenuDisplaying);

		// A new game applies both settings: jump momentum -6 and the German score label.
		tap(184, 384);
		assertEquals(-6f, (float) field(field(panel.playGame, "player"), "jumpMom"), 0);
		assertEquals("Punkte", field(field(panel.playGame, "gui"), "textScore"));
	}

	@Test
	public void linksOpenTheirPagesAndReturningRestartsTheLoop() throws Exception {
		toMenu();
		tap(472, 384);
		// On the settings row at y 376, x 480 and 560 open web links with code 200, 640 Facebook
		// with 300, and 720 the game's market page with 100.
		tap(480, 376);
		assertEquals("http://www.studio.example 200", link(started()));
		tap(560, 376);
		assertEquals("https://twitter.com/example_dev 200", link(started()));
		tap(640, 376);
		assertEquals("https://www.facebook.com/example_dev 300", link(started()));
		tap(720, 376);
		assertEquals("market://details?id=com.renmevan.jumpcubejump 100", link(started()));

		// Returning from such a screen sets MainThread.running again. The test clears it and joins
		// the thread so that the loop ends with the test.
		activity.onActivityResult(100, MainActivity.RESULT_CANCELED, null);
		assertTrue(MainThread.running);
		MainThread.running = false;
		((Thread) field(panel, "thread")).join();
	}

	@Test
	public void ratePromptAfterFifteenMenuEntriesOpensTheMarket() {
		// Fourteen stored entries plus this menu entry make 15, which shows the prompt.
		prefs.edit().putInt("rateCounterInt", 14).commit();
		toMenu();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate the game", shadowOf(dialog).getTitle());
		// Rate now marks the game as rated and opens its own market page.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(prefs.getBoolean("isRatedBool", false));
		assertEquals("market://details?id=com.renmevan.jumpcubejump 100", link(started()));
	}

	@Test
	public void playGamesSignsInAndOutAndOpensAchievementsAndLeaderboards() {
		toMenu();
		tap(472, 384);
		// (400, 376) in the settings toggles the sign-in, and the menu mirrors the state.
		tap(400, 376);
		assertTrue(activity.games.isSignedIn());
		assertTrue((Boolean) field(panel.menuScreen, "isGPGamesConnected"));
		// While signed in, achievements at (360, 440) and leaderboards at (440, 440) open with
		// codes 500 and 600.
		tap(360, 440);
		assertEquals("standin.games.ACHIEVEMENTS 500", link(started()));
		tap(440, 440);
		assertEquals("standin.games.LEADERBOARDS 600", link(started()));
		tap(400, 376);
		assertFalse(activity.games.isSignedIn());
		assertFalse((Boolean) field(panel.menuScreen, "isGPGamesConnected"));
		// Once signed out, the achievements button starts nothing and plays no click.
		MediaPlayer click = panel.playerSoundEffect;
		tap(360, 440);
		assertNull(started());
		assertSame(click, panel.playerSoundEffect);
	}

	@Test
	public void removeAdsStartsThePurchaseAndOnlyAnOwnedPremiumStopsTheAds() {
		toMenu();
		// (735, 439) starts the purchase with code 10001. Billing reports the item as not owned,
		// so no unlock is stored and ads still show; this is the second, after the menu's.
		tap(735, 439);
		assertEquals("standin.billing.PURCHASE 10001", link(started()));
		assertTrue(activity.mHelper.asked.contains("purchase unlock_app"));
		assertFalse(prefs.getBoolean("unlockedBool", true));
		activity.callAd();
		assertEquals(2, activity.interstitial.shown);

		// Once billing reports the item as owned, the next tap stores the unlock and callAd shows
		// nothing.
		activity.mHelper.setOwned("unlock_app");
		tap(735, 439);
		assertTrue(prefs.getBoolean("unlockedBool", false));
		activity.callAd();
		assertEquals(2, activity.interstitial.shown);
	}

	@Test
	public void adsShowOnEachMenuEntryWhileTheyMay() {
		toMenu();
		assertEquals(1, activity.interstitial.shown);
		tap(184, 384);
		frames(1);
		// Back pauses play and a second back reaches the menu, whose entry shows the second ad.
		back();
		back();
		frames(1);
		assertEquals(2, activity.interstitial.shown);
		// After the activity is destroyed, callAd shows no ad.
		controller.pause().stop().destroy();
		activity.callAd();
		assertEquals(2, activity.interstitial.shown);
	}

	@Test
	public void promoOnTheTenthLaunchOpensItsAppOrCloses() {
		// Nine stored launches plus this one make the tenth, which enables the promo.
		prefs.edit().putInt("promoCounter", 9).commit();
		toMenu();
		assertTrue(panel.promo.isCanDisplay());
		frames(115);
		assertNotEquals(pixel(5, 100), pixel(760, 100));
		// Touching the promo opens the market page of one of two apps. In the second run, (771,
		// 29) closes it without a link, and 12 frames later it no longer shows.
		tap(700, 80);
		String link = link(started());
		assertTrue(link, link.matches("market://details\\?id=com\\.example\\.(blockrunner|colordrop) 100"));

		prefs.edit().putInt("promoCounter", 9).commit();
		toMenu();
		frames(115);
		tap(771, 29);
		assertNull(started());
		frames(12);
		assertFalse(panel.promo.isCanDisplay());
	}

	@Test
	public void musicLoopsInTheMenuChainsInPlayAndStopsWhilePaused() {
		toMenu();
		MediaPlayer music = panel.playerGameMusic;
		assertEquals(R.raw.music_menu, shadowOf(music).getSourceResId());
		assertTrue(music.isLooping() && music.isPlaying());

		tap(184, 384);
		frames(1);
		music = panel.playerGameMusic;
		// Play music does not loop. At its end, the completion listener swaps in a new player on a
		// different track.
		assertFalse(music.isLooping());
		int track = shadowOf(music).getSourceResId();
		shadowOf(music).invokeCompletionListener();
		assertNotSame(music, panel.playerGameMusic);
		assertNotEquals(track, shadowOf(panel.playerGameMusic).getSourceResId());

		// Pausing the activity stops the music, and resuming restarts it.
		controller.pause();
		assertFalse(panel.playerGameMusic.isPlaying());
		controller.resume();
		assertTrue(panel.playerGameMusic.isPlaying());
	}

	@Test
	public void exitAndTheBackKeyLeadBackThroughEachScreen() {
		toMenu();
		tap(472, 384);
		// Back leads from the settings to the menu, from play to pause, and from pause or game
		// over to the menu.
		back();
		assertTrue(panel.menuScreen.isMenuDisplaying);
		tap(184, 384);
		frames(1);
		back();
		assertTrue(panel.playGame.pauseScreen.isShowing);
		back();
		assertEquals(GameState.GAME_MENU, panel.state);
		tap(184, 384);
		frames(1);
		panel.playGame.displayGameOverScreen();
		back();
		assertEquals(GameState.GAME_MENU, panel.state);
		assertFalse(activity.isFinishing());
		// Back in the menu finishes the activity, as does the exit button at (616, 384).
		back();
		assertTrue(activity.isFinishing());

		toMenu();
		tap(616, 384);
		assertTrue(activity.isFinishing());
	}
}

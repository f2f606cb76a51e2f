/*
 * Checks what happens in a running game when the cube touches coins, special platforms and solid
 * platforms, and what the game over screen stores. The setup moves every coin far away so that
 * none is taken by accident, and lets the game run before the player, cube, gui and coin text are
 * read. Each check then places an object against the cube's rectangle and runs a single frame. The
 * cube rectangle is read once, so the position checks rely on it being the player's live
 * rectangle.
 */
package com.renmevan.jumpcubejump.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renmevan.jumpcubejump.GameTest;
import com.renmevan.jumpcubejump.enumType.CoinType;
import com.renmevan.jumpcubejump.enumType.SpecialState;
import com.renmevan.jumpcubejump.model.Coin;
import com.renmevan.jumpcubejump.model.CoinText;
import com.renmevan.jumpcubejump.model.Gui;
import com.renmevan.jumpcubejump.model.Platform;
import com.renmevan.jumpcubejump.model.Player;
import com.renmevan.jumpcubejump.model.SpecialPlatform;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The collision outcomes and the game over records, in a normal game standing on the first
 * platform.
 */
public class PlayGameTest extends GameTest {

	private Player player;
	private RectF cube;
	private Gui gui;
	private Coin coin;
	private CoinText coinText;

	@Before
	public void stand() {
		play();
		coin = field(panel.playGame, "coin");
		for (PointF far : coin.getCoins()) {
			// Shifting every coin 3000 px to the right keeps them off the cube during the 30
			// settling frames.
			far.offset(3000, 0);
		}
		frames(30);
		player = field(panel.playGame, "player");
		cube = player.getPlayerRectSrc();
		gui = field(panel.playGame, "gui");
		coinText = field(panel.playGame, "coinText");
	}

	private void collect(CoinType type) {
		// Only coin 0 is reused: its type is overwritten and it is placed at the cube's top-left
		// corner, so the next frame collects it.
		this.<List<CoinType>>field(coin, "coinType").set(0, type);
		coin.getCoins().get(0).set(cube.left, cube.top);
		// Clearing hasNewType first means textShown sees only the text raised by this frame's
		// pick-up.
		ReflectionHelpers.setField(coinText, "hasNewType", false);
		frames(1);
	}

	private boolean textShown(CoinType type) {
		return (Boolean) field(coinText, "hasNewType") && field(coinText, "type") == type;
	}

	@Test
	public void coinsActAndShowTheirText() {
		collect(CoinType.LIFE);
		// With no life lost, a life coin raises no text. After loseLive the same coin restores the
		// life and shows its text.
		assertFalse(textShown(CoinType.LIFE));
		gui.loseLive();
		collect(CoinType.LIFE);
		assertFalse(gui.hasLostLive());
		assertTrue(textShown(CoinType.LIFE));

		collect(CoinType.SLOW);
		// Slow makes the player's speed negative and speed raises it above 3; each coin is checked
		// right after its own frame.
		assertTrue(textShown(CoinType.SLOW) && (float) field(player, "speed") < 0);
		collect(CoinType.SPEED);
		assertTrue(textShown(CoinType.SPEED) && (float) field(player, "speed") > 3);
		collect(CoinType.HEAVY);
		assertTrue(textShown(CoinType.HEAVY) && (Boolean) field(player, "isHeavyMode"));
		collect(CoinType.SHOW_HIDE);
		assertTrue(textShown(CoinType.SHOW_HIDE) && (Boolean) field(player, "hide"));

		for (int i = 0; i < 4; i++) {
			// Four points are used up before the level coin is expected to raise the level.
			gui.consumePoint();
		}
		long level = gui.getLevelCounter();
		collect(CoinType.NEW_LEVEL);
		assertTrue(textShown(CoinType.NEW_LEVEL));
		assertEquals(level + 1, gui.getLevelCounter());
		assertFalse(gui.canNewLevelStart());
		// After the level change, the platform, coin and special platform speeds all read 6.
		assertEquals(6f, (float) field(field(panel.playGame, "platform"), "gameSpeed"), 0);
		assertEquals(6f, (float) field(coin, "gameSpeed"), 0);
		assertEquals(6f, (float) field(field(panel.playGame, "specialPlatform"), "gameSpeed"), 0);
	}

	@Test
	public void inGodModeNoCoinIsTaken() {
		player.setGodMode(true);
		collect(CoinType.POINT);
		// In god mode the coin counter stays at 0 even with the coin placed on the cube.
		assertEquals(0, gui.getCoinCounter());
	}

	private void stepOn(SpecialState state) {
		SpecialPlatform special = field(panel.playGame, "specialPlatform");
		ReflectionHelpers.setField(special, "state", state);
		// The special platform becomes a 10 px high band centred on the cube's bottom edge,
		// running from the cube's left to 10 px past its right, so the cube stands on it.
		special.getRectDest().set(cube.left, cube.bottom - 5, cube.right + 10, cube.bottom + 5);
		frames(1);
	}

	@Test
	public void specialPlatformsLaunchPushOrHoldTheCube() {
		stepOn(SpecialState.JUMP);
		// A jump platform sets the momentum to exactly -20 in one frame; the 40 frames that follow
		// pass before the sideways checks.
		assertEquals(-20f, (float) field(player, "momentum"), 0);
		frames(40);
		float left = cube.left;
		stepOn(SpecialState.SPEED);
		assertEquals(left + 10, cube.left, 0.01);
		stepOn(SpecialState.SLOW);
		// The speed platform moves the cube 10 px in one frame; the slow one then takes it back 3,
		// from left + 10 to left + 7.
		assertEquals(left + 7, cube.left, 0.01);
	}

	@Test
	public void aCubeInsideAPlatformLosesALifeAndStopsTheWorld() {
		Platform platform = field(panel.playGame, "platform");
		// The first platform is stretched across the whole screen and 40 px past the cube at top
		// and bottom, so the cube sits inside it.
		platform.getPlatforms().getFirst().set(0, cube.top - 40, 800, cube.bottom + 40);
		frames(1);
		assertTrue(player.isExploding() && gui.hasLostLive());
		// The platforms stop moving while the cube explodes; after 40 frames the player waits
		// again with a life left.
		assertFalse((Boolean) field(platform, "isMoving"));
		frames(40);
		assertTrue(player.isWaiting());
		assertTrue(gui.hasLive());
	}

	@Test
	public void bestsAreKeptUnlessBeatenWhileEveryGameOverCountsAFail() {
		// The stored bests are score 1000, coins 1 and level 3; two consumed points give a coin
		// count of 2.
		prefs.edit().putLong("bestScoreLong", 1000).putLong("bestCoinLong", 1).putLong("bestLevelLong", 3).commit();
		gui.consumePoint();
		gui.consumePoint();
		panel.playGame.displayGameOverScreen();
		assertEquals(1000, prefs.getLong("bestScoreLong", 0));
		// Only the coin best is beaten, so only it is stored (2). The score and level bests stay
		// as stored.
		assertEquals(2, prefs.getLong("bestCoinLong", 0));
		assertEquals(3, prefs.getLong("bestLevelLong", 0));
		assertEquals(1, prefs.getLong("failCounter", 0));
		assertEquals(2L, (long) field(panel.playGame.gameOver, "coinCounter"));
		assertEquals(gui.getScoreCounter(), (long) field(panel.playGame.gameOver, "scoreCounter"));
		panel.playGame.displayGameOverScreen();
		// A second game over raises the fail count to 2, although no best is beaten this time.
		assertEquals(2, prefs.getLong("failCounter", 0));
	}
}

/*
 * Checks Gui's lives, score timing and level speed for an 800x480 screen, reading life1 to life3
 * and scoreMax through field().
 */
package com.renmevan.jumpcubejump.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renmevan.jumpcubejump.GameTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GuiTest extends GameTest {

	private Gui gui;

	@Before
	public void create() {
		loadTexts();
		gui = new Gui(RuntimeEnvironment.getApplication(), 800, 480, 40, 30);
	}

	private boolean lit(int life) {
		return field(gui, "life" + life);
	}

	@Test
	public void livesGoOutFromTheLastAndComeBackFromTheFirstUnlit() {
		// Lives go out from life 3 down, and a gain relights the lowest unlit one: after two
		// losses life 2 returns, and after all three, life 1.
		gui.loseLive();
		assertFalse(lit(3));
		assertTrue(gui.hasLive() && gui.hasLostLive());
		gui.loseLive();
		gui.increaseLife();
		assertTrue(lit(2));
		assertFalse(lit(3));
		gui.loseLive();
		gui.loseLive();
		assertFalse(gui.hasLive());
		gui.increaseLife();
		assertTrue(lit(1));
		assertFalse(lit(2));
	}

	@Test
	public void scoreRisesEveryScoreMaxPlusOneUpdatesOnlyWhileMoving() {
		// With scoreMax 2, the score rises once every 3 updates, and only while moving. Six still
		// updates give 0, six moving ones give 2, and after a lost life it stays at 2.
		gui.setScoreMax(2);
		for (int i = 0; i < 6; i++) {
			gui.update();
		}
		assertEquals(0, gui.getScoreCounter());
		gui.setMoving(true);
		for (int i = 0; i < 6; i++) {
			gui.update();
		}
		assertEquals(2, gui.getScoreCounter());
		gui.loseLive();
		gui.update();
		gui.update();
		gui.update();
		assertEquals(2, gui.getScoreCounter());
	}

	@Test
	public void fourCoinsOpenANewLevelAndLevelsFiveToTwentySpeedUpTheScore() {
		// The fourth point opens a new level and brings the score to 600.
		gui.consumePoint();
		gui.consumePoint();
		gui.consumePoint();
		assertFalse(gui.canNewLevelStart());
		gui.consumePoint();
		assertTrue(gui.canNewLevelStart());
		assertEquals(600, gui.getScoreCounter());
		assertEquals(4, gui.getCoinCounter());

		gui.setScoreMax(5);
		// From scoreMax 5, levels 1 to 4 keep 5, then every five levels take one off: 4 from level
		// 5, 3 from 10, 2 from 15 and 1 from 20.
		int[] expected = {5, 5, 5, 5, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 1, 1};
		for (int level = 1; level <= 21; level++) {
			gui.increaseLevel();
			gui.decreaseScoreCounter();
			assertEquals("level " + level, expected[level - 1], (int) field(gui, "scoreMax"));
		}
	}
}

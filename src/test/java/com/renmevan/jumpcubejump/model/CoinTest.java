/*
 * Builds a Gui and a Coin for an 800x480 screen without the activity, then checks which types a
 * respawn draws and where it puts the coin.
 */
package com.renmevan.jumpcubejump.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.renmevan.jumpcubejump.GameTest;
import com.renmevan.jumpcubejump.enumType.CoinType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class CoinTest extends GameTest {

	private Gui gui;
	private Coin coin;

	@Before
	public void create() {
		loadTexts();
		gui = new Gui(RuntimeEnvironment.getApplication(), 800, 480, 40, 30);
		coin = new Coin(RuntimeEnvironment.getApplication(), 800, 480, 40, 30, gui);
	}

	/**
	 * Respawns the five coins in turn, times respawns in all, and collects each type drawn.
	 */
	private Set<CoinType> respawnTypes(int times) {
		Set<CoinType> types = EnumSet.noneOf(CoinType.class);
		for (int i = 0; i < times; i++) {
			coin.resetPos(coin.getCoins().get(i % 5), i % 5);
			types.add(coin.getCoinType(i % 5));
		}
		return types;
	}

	@Test
	public void aLifeCoinComesOnlyAfterALostLifeAndNewLevelOnlyPastTheThreshold() {
		// With every life lit and no point taken, 400 respawns draw all other types but no life or
		// new level coin. After a lost life, life coins appear.
		Set<CoinType> types = respawnTypes(400);
		assertFalse(types.contains(CoinType.LIFE) || types.contains(CoinType.NEW_LEVEL));
		assertTrue(types.containsAll(EnumSet.of(CoinType.POINT, CoinType.SLOW, CoinType.SPEED, CoinType.HEAVY,
			CoinType.SHOW_HIDE)));
		gui.loseLive();
		assertTrue(respawnTypes(400).contains(CoinType.LIFE));

		// Four points open a new level, after which the five slots hold exactly one new level
		// coin.
		for (int i = 0; i < 4; i++) {
			gui.consumePoint();
		}
		respawnTypes(20);
		List<CoinType> coinTypes = field(coin, "coinType");
		assertEquals(1, Collections.frequency(coinTypes, CoinType.NEW_LEVEL));
	}

	@Test
	public void aCoinPastTheLeftEdgeRespawnsBeyondTheRightmostOne() {
		float rightmost = 0;
		for (PointF point : coin.getCoins()) {
			rightmost = Math.max(rightmost, point.x);
		}
		PointF first = coin.getCoins().get(0);
		// x = -61 is past the left edge. The respawn lands 800 to 1600 pixels beyond the rightmost
		// coin, with y between 15 and 240.
		first.x = -61;
		coin.update();
		assertTrue(first.x >= rightmost + 800 && first.x <= rightmost + 1600);
		assertTrue(first.y >= 15 && first.y <= 240);
	}
}

/*
 * Checks the platform generator on an 800 by 480 field, built with the further arguments 40 and
 * 30. It checks the separated layout's gaps and sizes, that the random layout sometimes reaches
 * the bottom edge, how a platform leaving on the left is recycled, and the best-score texts read
 * from the preferences. The recycling test keeps the list from getPlatforms and reads it again
 * after update, so it relies on that list being the live one.
 */
package com.renmevan.jumpcubejump.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.renmevan.jumpcubejump.GameTest;
import com.renmevan.jumpcubejump.enumType.PlatformType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

public class PlatformTest extends GameTest {

	private Platform platform;

	@Before
	public void create() {
		loadTexts();
		platform = new Platform(RuntimeEnvironment.getApplication(), 800, 480, 40, 30);
	}

	@Test
	public void separatedPlatformsFloatOneTileThickAfterAGapOfTwoOrThreeTiles() {
		platform.setType(PlatformType.PLATFORM_SEPARATED);
		platform.restart();
		LinkedList<RectF> platforms = platform.getPlatforms();
		assertEquals(7, platforms.size());
		// The first platform spans 0 to 840, 40 wider than the screen, so the cube starts on solid
		// ground.
		assertEquals(new RectF(0, 240, 840, 300), platforms.getFirst());
		for (int i = 1; i < 7; i++) {
			RectF rect = platforms.get(i);
			float gap = rect.left - platforms.get(i - 1).right;
			assertEquals(30, rect.height(), 0.01);
			// The gaps are 80 or 120, two or three times the 40 passed to the constructor; the
			// widths of 200 to 320 are five to eight times 40.
			assertTrue(gap == 80 || gap == 120);
			assertTrue(rect.width() >= 200 && rect.width() <= 320);
			assertTrue(rect.top >= 60 && rect.top <= 420);
		}
	}

	@Test
	public void randomPlatformsAlsoReachTheBottom() {
		platform.setType(PlatformType.PLATFORM_RANDOM);
		boolean reachesBottom = false;
		// Twenty restarts are tried because the layout is random, and any one platform with its
		// bottom at 480 is enough to pass.
		for (int i = 0; i < 20; i++) {
			platform.restart();
			for (RectF rect : platform.getPlatforms()) {
				reachesBottom |= rect.bottom == 480;
			}
		}
		assertTrue(reachesBottom);
	}

	@Test
	public void aPlatformPastTheLeftEdgeIsReplacedAfterTheLast() {
		LinkedList<RectF> platforms = platform.getPlatforms();
		RectF first = platforms.getFirst();
		RectF second = platforms.get(1);
		RectF last = platforms.getLast();
		platform.update();
		// An update with nothing off screen leaves the list order unchanged.
		assertSame(first, platforms.getFirst());
		// Moving the first platform by -841 takes its right edge from 840 to -1, fully past x = 0.
		first.offset(-841, 0);
		platform.update();
		assertEquals(7, platforms.size());
		assertSame(second, platforms.getFirst());
		assertNotSame(last, platforms.getLast());
		assertTrue(platforms.getLast().left > last.right);
	}

	@Test
	public void theBestScoreAndLevelShowOnceStored() {
		assertEquals("Best score: ---", field(platform, "txtBestScore"));
		// Before anything is stored the text shows "---"; reinitTxt must be called to read the new
		// values.
		prefs.edit().putLong("bestScoreLong", 1234).putLong("bestLevelLong", 4).commit();
		platform.reinitTxt();
		assertEquals("Best score: 1234", field(platform, "txtBestScore"));
		assertEquals("Best level: 4", field(platform, "txtBestLevel"));
	}
}
